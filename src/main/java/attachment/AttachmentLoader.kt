/*
 * Turns a content URI into an AttachmentInfo: it reads the display name and size from the
 * resolver, works out a MIME type, picks an icon key and, on newer Android, a thumbnail, then
 * appends the result to the repository's attachment state.
 */
package attachment

import mime.icons.mimeIcons
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.util.Size
import android.webkit.MimeTypeMap
import com.peltanor.localshare.FileRepository
import kotlinx.coroutines.flow.update

/**
 * A class that loads attachments from URIs and
 * updates the state holder with the loaded attachments.
 */
class AttachmentLoader(
    val context: Context,
    val state: FileRepository
) {
    // 添加附件
    fun loadAttachment(uri: Uri) {
        val contentResolver = context.contentResolver
        var name = ""
        var size = 0L

        // If the cursor is null or has no rows, name stays empty and size stays zero. Both columns
        // are read from the first row only.
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (cursor.moveToFirst()) {
                name = cursor.getString(nameIndex)
            }
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (cursor.moveToFirst()) {
                size = cursor.getLong(sizeIndex)
            }
        }


        // The id is the URI string's hash in lowercase hex, so the same URI always gives the same
        // id. A negative hash such as -1 becomes ffffffff.
        val id = Integer.toHexString(uri.toString().hashCode()).lowercase()
        // Fall back to the file extension when the resolver knows no MIME type
        val mimeType = contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substringAfterLast('.', "").lowercase()
            )
            ?: "application/octet-stream"


        // For image/png the lookup tries image-png, then image-x-generic, then the generic
        // application icon. A type with no slash uses its whole text as the first key.
        val parts = mimeType.split('/')
        val icon = if (parts.size == 1) {
            mimeIcons[parts[0]]
                ?: mimeIcons[parts[0] + "-x-generic"]
                ?: "application-x-generic.svg"
        } else {
            mimeIcons[parts[0] + "-" + parts[1]]
                ?: mimeIcons[parts[0] + "-x-generic"]
                ?: "application-x-generic.svg"
        }

        // Thumbnails need API 29 (Q). Older devices and any load failure give null.
        val thumbnail: Bitmap? = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentResolver.loadThumbnail(uri, Size(512, 512), null)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        val newAttachment = AttachmentInfo(
            id = id,
            uri = uri,
            name = name,
            size = size,
            mimeType = mimeType,
            icon = icon,
            thumbnail = thumbnail
        )
        // update retries the copy when writes collide, so concurrent loads each append rather than
        // overwrite one another.
        state.attachmentsState.update { currentState ->
            currentState.copy(attachments = currentState.attachments + newAttachment)
        }
    }
}
