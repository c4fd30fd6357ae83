/*
 * Bundles screen actions as lambdas that change the view model's UI state flow or the attachment
 * repository's state flow through update, then call refresh wherever attachments changed.
 */
package app.server

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ViewModelActions(val viewModel: ServerControlViewModel) {

    val cancelLogOptionsMenu = {
        viewModel.uiState.update { previous -> previous.copy(logMenuId = null) }
    }

    /**
     * Filters the attachment list once per marked URI; an empty set leaves attachments untouched
     * but still refreshes.
     */
    val deleteSelected = {
        for (uri in viewModel.uiState.value.filesToDelete) {
            viewModel.attachmentRepository.attachmentsState.update { state ->
                state.copy(attachments = state.attachments.filter { it.uri != uri })
            }
        }
        viewModel.refresh()
    }

    val clearAttachments = {
        viewModel.attachmentRepository.attachmentsState.update { it.copy(attachments = emptyList()) }
        viewModel.refresh()
    }

    val update = {
        viewModel.refresh()
    }

    /**
     * Each toggle re-reads the local addresses and stores them for the selector.
     */
    val selectIp: () -> Unit = {
        val localIpAddresses = viewModel.networkAddresses.localIpAddresses()
        val selectedIp = viewModel.serverRepository.state.value.host
        // The bound address is not one of the local addresses
        if (localIpAddresses.none { it.address == selectedIp } && selectedIp != "0.0.0.0") {
            val preferredIp = viewModel.networkAddresses.preferredIpAddress(localIpAddresses)
            // Passes the preferred address with argument 2 before the expansion flag flips.
            viewModel.viewModelScope.launch(block = ComposeCallback(viewModel, preferredIp, 2))
        }
        viewModel.uiState.update { previous ->
            previous.copy(ipAddressSelectorExpanded = !viewModel.uiState.value.ipAddressSelectorExpanded, localIpAddresses = localIpAddresses)
        }
    }

    val selectIpAddressPopupDismiss = {
        viewModel.uiState.update { previous ->
            previous.copy(ipAddressSelectorExpanded = false)
        }
    }
}
