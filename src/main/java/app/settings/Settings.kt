/*
 * Exposes two flows to the settings screen. The first is the stored settings, collected from the
 * moment the view model is created. The second is the server object's own state flow, so this
 * screen and the server screen see the same status.
 */
package app.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.SettingsState
import server.ServerInfo
import com.peltanor.localshare.ServerRepository
import com.peltanor.localshare.SettingsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/** The dispatchers that the settings saves run on. */
class DispatcherProvider(val io: CoroutineDispatcher = Dispatchers.IO)

/**
 * The settings screen's view model: the stored settings, and the server state that decides
 * whether the port may be edited. The fields save through ActionLambda into [repository].
 */
class Settings(val repository: SettingsRepository) : ViewModel() {
    /**
     * A fresh provider for each view model; with the default argument, its io is Dispatchers.IO.
     */
    val dispatchers = DispatcherProvider()

    /** The stored settings; the defaults until the store is read. */
    val state: StateFlow<SettingsState> =
        repository.settings.stateIn(viewModelScope, SharingStarted.Eagerly, SettingsState())

    /** The server state; the port can be changed only while the server is stopped. */
    val serverState: StateFlow<ServerInfo> = ServerRepository.state
}
