/*
 * Actions that each persist one setting through the settings repository when run as a suspending
 * function of a scope. The index passed to the repository picks which setting is written.
 */
package app.server

import com.peltanor.localshare.SettingsRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Saves a number setting: [index] 0 is the port, 1 the server timeout, 2 the whitelist TTL.
 */
class IntSettingUpdate(
    val repository: SettingsRepository,
    val value: Int,
    val index: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.setInt(index, value)
    }
}

/**
 * Saves a switch setting: [index] 0 is "clear file list on share", 1 "require approval".
 */
class FlagSettingUpdate(
    val repository: SettingsRepository,
    val enabled: Boolean,
    val index: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.setFlag(index, enabled)
    }
}
