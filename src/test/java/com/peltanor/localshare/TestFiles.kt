/*
 * Backs the content Uris that tests share: uri writes the text to a temporary file, keeps it in a
 * map under its name and registers the provider, and query, getType and openFile look the file up
 * by the Uri's last path segment.
 */
package com.peltanor.localshare

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import org.robolectric.Robolectric
import java.io.File

/**
 * Files that other apps would share: content://localshare.test/<name> with a name, a size and
 * the bytes given to [TestFiles.uri].
 */
class TestFiles : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
            // A single row of name and byte length; an unregistered name makes getValue throw
            // NoSuchElementException.
            addRow(arrayOf(uri.lastPathSegment, files.getValue(uri.lastPathSegment!!).length()))
        }

    /**
     * The MIME type follows only the .txt suffix, which is why hello.txt is served as text/plain.
     */
    override fun getType(uri: Uri): String? =
        if (uri.lastPathSegment!!.endsWith(".txt")) "text/plain" else "application/octet-stream"

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files.getValue(uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /**
         * Kept in the companion, so every provider instance that setupContentProvider creates sees
         * the same files.
         */
        private val files = mutableMapOf<String, File>()

        /** A shareable Uri of a file [name] holding [text]; registers the provider. */
        fun uri(name: String, text: String): Uri {
            Robolectric.setupContentProvider(TestFiles::class.java, "localshare.test")
            // Reusing a name replaces the earlier file in the map.
            files[name] = File.createTempFile("share", name).apply { writeText(text); deleteOnExit() }
            return Uri.parse("content://localshare.test/$name")
        }
    }
}
