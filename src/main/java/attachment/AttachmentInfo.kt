package attachment

import android.graphics.Bitmap
import android.net.Uri

/**
 * A shared file: the record that the file list shows and the server serves.
 *
 * @property id stable id of the uri, used in the server's links
 * @property icon file name of the mime icon under assets/fileicons
 */
data class AttachmentInfo(
    val id: String,
    val uri: Uri,
    val name: String,
    val size: Long,
    val mimeType: String,
    val icon: String,
    val thumbnail: Bitmap?,
)
