package app.server

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import app.data.AttachmentsState
import attachment.AttachmentInfo
import attachment.NetworkAddress
import com.peltanor.localshare.FileRepository
import com.peltanor.localshare.ServerRepository
import com.peltanor.localshare.SettingsRepository
import data.ListRepository
import data.LogEntry
import data.QrCodeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** What the server screen shows. */
data class ServerControlState(
    val sharedFiles: List<AttachmentInfo> = emptyList(),
    val sharedFileNames: Set<Uri> = emptySet(),
    val address: String = "",
    val addressList: List<NetworkAddress> = emptyList(),
    val bindAddress: String = "0.0.0.0",
    val addressMenuExpanded: Boolean = false,
    val autoStart: Boolean = false,
    val keepAwake: Boolean = false,
    val port: Int = 8080,
    val logEnabled: Boolean = true,
    val clients: List<LogEntry> = emptyList(),
    val clientName: String? = null,
    val isRunning: Boolean = false,
    val activeClients: List<String> = emptyList(),
    val bannedIps: Set<String> = emptySet(),
)

// PLACEHOLDER bodies (to be written)
class ServerControlViewModel(
    val context: Context,
    val attachmentRepository: FileRepository,
    val logs: ListRepository,
    val networkUtils: QrCodeRepository,
    val settingsRepository: SettingsRepository,
) : ViewModel() {
    val settings = ServerRepository
    val serverConfig = ServerRepository
    val attachmentLoader get() = attachmentRepository.attachmentLoader
    val uiState = MutableStateFlow(InternalUiState(null, emptySet(), false, emptyList()))
    val state: StateFlow<ServerControlState> = MutableStateFlow(ServerControlState())

    fun refresh() {}
    fun addFiles(uris: List<Uri>) {}
    fun clearFiles() {}
    fun toggleFileSelection(uri: Uri) {}
    fun removeSelectedFiles() {}
    fun clearSelection() {}
    suspend fun setAddress(address: String) {}
    suspend fun generateAddress() {}
    fun toggleAddressMenu() {}
    suspend fun setBindAddress(address: String) {}
    fun toggleAutoStart() {}
    fun setLogFilter(client: String?) {}
    fun clearLogs() {}
    fun toggleLogLevel(enabled: Boolean) {}
    fun copyLogEntry(entry: LogEntry) {}
    fun shareLogEntry(entry: LogEntry) {}
    fun banIp(ip: String) {}
    fun unBanIp(ip: String) {}
}
