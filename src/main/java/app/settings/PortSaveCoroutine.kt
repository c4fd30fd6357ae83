/*
 * Parses the typed text and saves it as an integer setting by running IntSettingUpdate on
 * settings.dispatchers.io, with kind choosing both the fallback value and the index written.
 */
package app.settings

import app.server.IntSettingUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class PortSaveCoroutine(
    val settings: Settings,
    val text: String,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // toIntOrNull returns null for empty, padded, non-numeric or out-of-range text, so "abc"
        // with kind 0 saves 8080 and " 45" with kind 1 saves 30, while "-5" parses and is saved as
        // -5.
        val value = text.toIntOrNull() ?: when (kind) {
            0 -> 8080
            else -> 30
        }
        when (kind) {
            0 -> withContext(settings.dispatchers.io, IntSettingUpdate(settings.repository, value, 0))
            1 -> withContext(settings.dispatchers.io, IntSettingUpdate(settings.repository, value, 1))
            else -> withContext(settings.dispatchers.io, IntSettingUpdate(settings.repository, value, 2))
        }
    }
}
