/*
 * Writes a switch value by running FlagSettingUpdate on settings.dispatchers.io and suspending
 * until it returns: kind 0 writes flag index 1, kind 1 writes index 0, and any other kind writes
 * nothing.
 */
package app.settings

import app.server.FlagSettingUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class FlagSaveCoroutine(
    val settings: Settings,
    val enabled: Boolean,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                withContext(settings.dispatchers.io, FlagSettingUpdate(settings.repository, enabled, 1))
            }
            1 -> {
                withContext(settings.dispatchers.io, FlagSettingUpdate(settings.repository, enabled, 0))
            }
        }
    }
}
