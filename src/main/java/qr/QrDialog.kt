/*
 * Renders a link as a QR code in a dialog with a switch between two links. qrBitmap encodes text
 * with ZXing into a square boolean matrix and turns it into an ARGB bitmap, and the dialog caches
 * that bitmap per link. The switch only calls onToggle, so the caller owns forStream and the link
 * and passes both back in.
 */
package qr

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.peltanor.localshare.R

/**
 * Shows [link] as a QR code; the switch changes between the stream and the download link.
 */
@Composable
fun QrDialog(link: String, forStream: Boolean, onToggle: () -> Unit, onDismiss: () -> Unit) {
    // Keyed on link, so the bitmap is re-encoded only when the link changes, such as after the
    // switch.
    val code = remember(link) { qrBitmap(link).asImageBitmap() }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.qr_dialog_close)) } },
        title = { Text(stringResource(if (forStream) R.string.qr_dialog_title_stream else R.string.qr_dialog_title_download)) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The 512-pixel bitmap is drawn scaled into 240 dp; the link doubles as its
                // content description.
                Image(code, contentDescription = link, modifier = Modifier.size(240.dp))
                Text(link)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.qr_dialog_stream_label))
                    Spacer(Modifier.width(8.dp))
                    Switch(checked = forStream, onCheckedChange = { onToggle() })
                }
            }
        }
    )
}

/** The QR code of [text], black modules on white, [size] pixels square. */
fun qrBitmap(text: String, size: Int = 512): Bitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
    // Row-major: index it maps to x = it % size and y = it / size, so with size 512, index 513 is
    // pixel (1, 1).
    val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}
