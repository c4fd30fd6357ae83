/*
 * Tracks one cache key: two clean files with their .tmp counterparts, their lengths, and whether
 * the entry is readable, being edited or a zombie. newSnapshot hands out a CacheEditor that pins
 * the entry by raising snapshotCount, which CacheEditor.close lowers again. A missing clean file
 * instead has the entry removed through the owning cache.
 */
package app.disk;

import app.compose.runner.d1_2;

import java.io.IOException;
import java.util.ArrayList;

import okio.Path;

import app.disk.d_2;

public final class CacheEntry {

    public final String key;

    public final long[] lengths;

    public final ArrayList cleanFiles;

    public final ArrayList dirtyFiles;

    public boolean readable;

    /**
     * While set, newSnapshot refuses to hand out snapshots.
     */
    public d1_2 currentEditor;

    /**
     * Number of open CacheEditors; a zombie entry is removed only when this reaches zero.
     */
    public int snapshotCount;

    /**
     * Marks an entry awaiting removal; it serves no new snapshots.
     */
    public boolean zombie;
    public final d_2 cache;

    public CacheEntry(d_2 cache, String key) {
        this.cache = cache;
        this.key = key;
        lengths = new long[2];
        cleanFiles = new ArrayList<>(2);
        dirtyFiles = new ArrayList<>(2);
        // Files are named "<key>.<index>" and "<key>.<index>.tmp".
        StringBuilder builder = new StringBuilder(key);
        builder.append('.');
        // Keeps the prefix length so each pass trims back to "<key>."; for key "a" this yields
        // a.0, a.0.tmp, a.1 and a.1.tmp.
        int length = builder.length();
        for (int index = 0; index < 2; index++) {
            builder.append(index);
            cleanFiles.add(this.cache.e.d(builder.toString()));
            builder.append(".tmp");
            dirtyFiles.add(this.cache.e.d(builder.toString()));
            builder.setLength(length);
        }
    }

    public final CacheEditor newSnapshot() {
        // No snapshot for an entry that is unreadable, currently edited or pending removal.
        if (!this.readable || currentEditor != null || zombie) {
            return null;
        }
        ArrayList files = cleanFiles;
        int size = files.size();
        d_2 owner = this.cache;
        for (int index = 0; index < size; index++) {
            Path file = (Path) files.get(index);
            // Any missing clean file makes the entry unusable, so it is removed and null returned.
            if (!owner.t.f(file)) {
                try {
                    // The removal may throw an IOException that it does not declare.
                    if (false) {
                        throw (IOException) null;
                    }
                    owner.E(this);
                } catch (IOException e) {}
                return null;
            }
        }
        // Counted under the caller's expectations before the editor exists, so close can pair with
        // it.
        snapshotCount++;
        return new CacheEditor(owner, this);
    }
}
