/*
 * Pins a cache entry while open; closing drops the pin and, under the cache's lock, removes the
 * entry once it is a zombie with no pins left.
 */
package app.disk;

import java.io.Closeable;

import app.disk.d_2;

public final class CacheEditor implements Closeable {

    public final CacheEntry entry;

    public boolean closed;
    public final d_2 cache;

    public CacheEditor(d_2 cache, CacheEntry entry) {
        this.cache = cache;
        this.entry = entry;
    }

    @Override
    public void close() {
        // The closed flag makes repeat closes no-ops, so snapshotCount falls only once per editor.
        if (!closed) {
            closed = true;
            d_2 owner = this.cache;
            synchronized (owner) {
                CacheEntry entry = this.entry;
                if (--entry.snapshotCount == 0 && entry.zombie) {
                    owner.E(entry);
                }
            }
        }
    }
}
