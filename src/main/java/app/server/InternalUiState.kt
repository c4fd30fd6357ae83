/*
 * Screen state snapshot; callers change it only by copy inside uiState.update.
 */
package app.server

import android.net.Uri
import attachment.NetworkAddress

data class InternalUiState(
    val logMenuId: String?,
    val filesToDelete: Set<Uri>,
    val ipAddressSelectorExpanded: Boolean,
    val localIpAddresses: List<NetworkAddress>
) {
}
