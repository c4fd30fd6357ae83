package app.server

import kotlinx.coroutines.CoroutineScope

// PLACEHOLDER (to be written): saves to the settings store
class IntSettingUpdate(val value: Int, val index: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}

class FlagSettingUpdate(val enabled: Boolean, val index: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}

typealias ServerState = server.ServerInfo
typealias ServerStatus = server.ServerState
