/*
 * Holds the server screen's state and actions. One StateFlow merges the shared files, the
 * screen-local UI state, the server's state, the banned addresses, the log, the log options and
 * the stored settings into a ServerControlState, and applies the log filter on the way. Actions
 * either update the local flows directly or go through ViewModelActions and ViewModelCallbacks;
 * log entries are copied or shared by their id.
 */
package app.server

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import attachment.AttachmentInfo
import attachment.NetworkAddress
import com.peltanor.localshare.FileRepository
import com.peltanor.localshare.ServerRepository
import com.peltanor.localshare.SettingsRepository
import data.ListRepository
import data.LogEntry
import data.QrCodeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import server.newToken

/**
 * What the server screen shows.
 *
 * @property filesToDelete the files marked for removal
 * @property address the access address (the server's token)
 * @property addressList the device's local addresses
 * @property bindAddress the address the server binds to at its next start (0.0.0.0 = all)
 * @property keepAwake whether the screen stays on while the server runs
 * @property logEnabled true shows every log entry, false only refused or failed requests
 * @property logEntries the log entries shown, filtered by [clientName] and the log level
 * @property clientName the client the log is narrowed to, null for all
 * @property activeClients the clients in the log that are not banned
 */
data class ServerControlState(
    val sharedFiles: List<AttachmentInfo> = emptyList(),
    val filesToDelete: Set<Uri> = emptySet(),
    val address: String = "",
    val addressList: List<NetworkAddress> = emptyList(),
    val bindAddress: String = "0.0.0.0",
    val addressMenuExpanded: Boolean = false,
    val autoStart: Boolean = false,
    val keepAwake: Boolean = true,
    val port: Int = 8080,
    val logEnabled: Boolean = true,
    val logEntries: List<LogEntry> = emptyList(),
    val clientName: String? = null,
    val isRunning: Boolean = false,
    val activeClients: List<String> = emptyList(),
    val bannedIps: Set<String> = emptySet(),
)

/** How the log is shown: narrowed to one client (null = all) and all entries or only failures. */
private data class LogOptions(val clientName: String? = null, val enabled: Boolean = true)

/**
 * The server screen's view model: the shared files, the server settings, the log and the clients.
 * Its members run the screen's actions in [ViewModelActions] and [ViewModelCallbacks].
 */
class ServerControlViewModel(
    val context: Context,
    val attachmentRepository: FileRepository,
    val logs: ListRepository,
    val networkAddresses: QrCodeRepository,
    val settingsRepository: SettingsRepository,
) : ViewModel() {
    /**
     * The app-wide server object, the same one ServiceController and the other screens use, so
     * writes made here reach all of them.
     */
    val serverRepository = ServerRepository
    val attachmentLoader get() = attachmentRepository.attachmentLoader
    /**
     * Starts with the local addresses read once, at construction.
     */
    val uiState = MutableStateFlow(InternalUiState(null, emptySet(), false, networkAddresses.localIpAddresses()))
    /**
     * Properties are initialised in declaration order. Actions and callbacks receive this while
     * logOptions and state are still unset. logOptions must stay above state, because the combine
     * below reads it during initialisation.
     */
    private val actions = ViewModelActions(this)
    private val callbacks = ViewModelCallbacks(this)
    private val logOptions = MutableStateFlow(LogOptions())

    /**
     * combine takes at most five typed flows, so the banned addresses, the log and the options are
     * packed into a Triple and destructured in the lambda. It emits only after every source has
     * emitted; until then, readers get the default ServerControlState.
     */
    val state: StateFlow<ServerControlState> = combine(
        attachmentRepository.attachmentsState,
        uiState,
        serverRepository.state,
        combine(serverRepository.bannedIps, logs.state, logOptions, ::Triple),
        settingsRepository.settings,
    ) { files, ui, server, (banned, entries, options), stored ->
        ServerControlState(
            sharedFiles = files.attachments,
            filesToDelete = ui.filesToDelete,
            address = server.token,
            addressList = ui.localIpAddresses,
            bindAddress = server.host,
            addressMenuExpanded = ui.ipAddressSelectorExpanded,
            autoStart = stored.autoStart,
            port = server.port,
            logEnabled = options.enabled,
            logEntries = entries.filter {
                (options.clientName == null || it.client == options.clientName) && (options.enabled || it.status >= 400)
            },
            clientName = options.clientName,
            isRunning = server.running,
            activeClients = entries.map { it.client }.distinct() - banned,
            bannedIps = banned,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ServerControlState())

    /** Drops the removal marks of files that are no longer shared. */
    fun refresh() {
        // Example: marks {a, b}, with only a and c still shared, leave {a}.
        val shared = attachmentRepository.attachmentsState.value.attachments.map { it.uri }.toSet()
        uiState.update { it.copy(filesToDelete = it.filesToDelete intersect shared) }
    }

    fun addFiles(uris: List<Uri>) = callbacks.onAttach(uris)

    fun clearFiles() = actions.clearAttachments()

    fun toggleFileSelection(uri: Uri) = callbacks.toggleDeleteMark(uri)

    fun removeSelectedFiles() = actions.deleteSelected()

    fun clearSelection() = uiState.update { it.copy(filesToDelete = emptySet()) }

    /** The server accepts only the current access address. */
    suspend fun setAddress(address: String) = serverRepository.mutableState.update { it.copy(token = address) }

    /**
     * Swaps in a fresh token from newToken, the same as setAddress with a generated value.
     */
    suspend fun generateAddress() = serverRepository.mutableState.update { it.copy(token = newToken()) }

    /** Opens or closes the bind-address menu with the current local addresses. */
    fun toggleAddressMenu() = actions.selectIp()

    /** The server binds to [address] at its next start; the menu closes. */
    suspend fun setBindAddress(address: String) {
        // The bind address in state comes from the server's host, so this write is what the field
        // shows.
        serverRepository.mutableState.update { it.copy(host = address) }
        actions.selectIpAddressPopupDismiss()
    }

    fun toggleAutoStart() {
        viewModelScope.launch {
            // Flips the value read from the store rather than the copy held in state.
            settingsRepository.setFlag(2, !settingsRepository.settings.first().autoStart)
        }
    }

    /**
     * null shows every client.
     */
    fun setLogFilter(client: String?) = logOptions.update { it.copy(clientName = client) }

    /**
     * Empties the shared log itself, not just the filter, so state then shows no entries.
     */
    fun clearLogs() = logs.items.update { emptyList() }

    /**
     * false keeps only entries with status 400 or above.
     */
    fun toggleLogLevel(enabled: Boolean) = logOptions.update { it.copy(enabled = enabled) }

    fun copyLogEntry(entry: LogEntry) = LogMenuCallback(viewModelScope, this, 1)(entry.id)

    fun shareLogEntry(entry: LogEntry) = LogMenuCallback(viewModelScope, this, 0)(entry.id)

    fun banIp(ip: String) = callbacks.banIp(ip)

    fun unBanIp(ip: String) = callbacks.unbanIp(ip)
}
