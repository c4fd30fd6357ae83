package app.server.components

import android.net.Uri
import androidx.compose.runtime.Composable
import attachment.AttachmentInfo
import attachment.NetworkAddress

// PLACEHOLDERS (to be written)
@Composable
fun SharedFilesList(files: List<AttachmentInfo>, selected: Set<Uri>, onClick: (Uri) -> Unit) {
}

@Composable
fun ServerSettings(
    addressList: List<NetworkAddress>,
    bindAddress: String,
    addressMenuExpanded: Boolean,
    autoStart: Boolean,
    keepAwake: Boolean,
    onToggleAddressMenu: () -> Unit,
    onSelectBindAddress: (String) -> Unit,
    onToggleAutoStart: () -> Unit,
) {
}
