package qr

import androidx.compose.runtime.Composable

// PLACEHOLDER (to be written): the link as a QR code, a stream/download toggle, dismissal.
@Composable
fun QrDialog(link: String, forStream: Boolean, onToggle: () -> Unit, onDismiss: () -> Unit) {
}
