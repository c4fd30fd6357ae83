/*
 * Gives Coil the content of a local file: fetch builds a source from the path that j8.d_2.p
 * returns and from n_2.a, looks up a MIME type with MimeTypeMap and marks the result as read from
 * disk. The continuation is never used, so fetch returns its result without suspending.
 */
package o5;

import android.webkit.MimeTypeMap;

import java.io.File;

import jc.n_2;
import jc.t_2;

import coil.decode.DataSource;
import coil.fetch.Fetcher;
import coil.fetch.SourceResult;

import kotlin.coroutines.Continuation;

import m5.o_2;

import okio.Path;

/**
 * Opens a local file through the file system and reports DISK as its source.
 */
public final class FileFetcher implements Fetcher {
    public final File file;

    public FileFetcher(File file) {
        this.file = file;
    }

    @Override
    public final Object fetch(Continuation continuation) {
        Path path = j8.d_2.p(file);
        t_2 fileSystem = n_2.a;
        o_2 source = new o_2(path, fileSystem, null, null);
        // MimeTypeMap returns null for an unmapped extension, so the result may carry a null MIME
        // type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(r7.b_2.Z(file));
        return new SourceResult(source, mimeType, DataSource.DISK);
    }
}
