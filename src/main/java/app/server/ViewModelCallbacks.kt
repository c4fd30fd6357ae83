/*
 * Exposes view-model callbacks as function values: loading attachments, toggling deletion marks
 * and the log menu id in uiState, and banning, unbanning or revoking through the server
 * repository.
 */
package app.server

import android.net.Uri
import attachment.AttachmentInfo
import kotlinx.coroutines.flow.update

internal class ViewModelCallbacks(private val viewModel: ServerControlViewModel) {
    val onAttach: (List<Uri>) -> Unit = { uris ->
        if (uris.isNotEmpty()) {
            // Each URI goes to the loader in list order; an empty list skips the loop.
            for (uri in uris) {
                viewModel.attachmentLoader.loadAttachment(uri)
            }
        }
    }

    /**
     * Membership is read before updating, so a second toggle on the same URI removes it, and the
     * set keeps no duplicates.
     */
    val toggleDeleteMark = { uri: Uri ->
        if (viewModel.uiState.value.filesToDelete.contains(uri)) {
            viewModel.uiState.update { state ->
                state.copy(filesToDelete = state.filesToDelete - uri)
            }
        } else {
            viewModel.uiState.update { state ->
                state.copy(filesToDelete = state.filesToDelete + uri)
            }
        }
    }

    val setLogDeleteMenuId: (AttachmentInfo) -> Unit = {
        viewModel.uiState.update { previous ->
            previous.copy(logMenuId = it.id)
        }
    }

    val banIp: (String) -> Unit = {
        viewModel.serverRepository.banIp(it)
    }

    /**
     * Unban edits bannedIps directly, while ban goes through serverRepository.banIp.
     */
    val unbanIp: (String) -> Unit = { ip ->
        viewModel.serverRepository.bannedIps.update { it - ip }
    }

    val revokeToken: (String) -> Unit = {
        viewModel.serverRepository.revokeToken(it)
    }

    /**
     * Returns a no-argument closure bound to the IP, for buttons that take () -> Unit.
     */
    fun unbanIpAction(ip: String): () -> Unit = {
        viewModel.serverRepository.bannedIps.update { it - ip }
    }

    fun banIpAction(ip: String): () -> Unit = {
        viewModel.serverRepository.banIp(ip)
    }
}
