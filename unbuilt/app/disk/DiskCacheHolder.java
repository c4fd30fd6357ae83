/*
 * Bundles a d_2 cache built from a size limit, file system, directory and dispatcher with the file
 * system it uses.
 */
package app.disk;

import jc.n_2;
import okio.Path;

import app.disk.d_2;

import xa.x_2;

public final class DiskCacheHolder {

    public final d_2 cache;

    public final n_2 fileSystem;

    public DiskCacheHolder(
            long maxSize,
            n_2 fileSystem,
            Path directory,
            x_2 cleanupDispatcher) {
        this.fileSystem = fileSystem;
        this.cache = new d_2(maxSize, fileSystem, directory, cleanupDispatcher);
    }
}
