package o5;

import android.webkit.MimeTypeMap;

import java.io.File;

import jc.n_2;
import jc.t_2;
import jc.w_2;

import k7.Continuation;
import m5.DataSource;
import m5.o_2;

/**
 * Opens a local file through the file system and reports DISK as its source.
 */
public final class h_2 implements g_2 {
    public final File a;

    public h_2(File a) {
        this.a = a;
    }

    @Override
    public final Object a(Continuation continuation) {
        String separator = w_2.f;
        File file = this.a;
        w_2 path = j8.d_2.p(file);
        t_2 fileSystem = n_2.a;
        o_2 source = new o_2(path, fileSystem, null, null);
        // MimeTypeMap returns null for an unmapped extension, so the result may carry a null MIME
        // type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(r7.b_2.Z(file));
        return new SourceResult(source, mimeType, DataSource.DISK);
    }
}
