/*
 * Forwards close to the wrapped CacheEditor, whose flag keeps repeat closes from releasing twice.
 */
package app.disk;

import java.io.Closeable;

public final class CacheEditorHandle implements Closeable {

    public final CacheEditor editor;

    public CacheEditorHandle(CacheEditor editor) {
        this.editor = editor;
    }

    @Override
    public void close() {
        this.editor.close();
    }
}
