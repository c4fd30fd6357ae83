package app.settings

import app.server.FlagSettingUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class FlagSaveCoroutine(
    val target: Any,
    val enabled: Boolean,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // Kind and update index are crossed. Kind 0 sends FlagSettingUpdate index 1, and kind
            // 1 sends index 0.
            0 -> {
                val target = target as Settings
                withContext(target.dispatchers.io, FlagSettingUpdate(target.repository, enabled, 1))
            }
            1 -> {
                val target = target as Settings
                withContext(target.dispatchers.io, FlagSettingUpdate(target.repository, enabled, 0))
            }
        }
    }
}
