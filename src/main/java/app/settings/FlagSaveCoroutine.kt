package app.settings

import app.server.FlagSettingUpdate
import app.server.ui.p0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import p2.h_2
import s0.t0_2
import z2.e0_2
import z2.m0_2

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
                withContext(target.dispatchers.io, FlagSettingUpdate(enabled, 1))
            }
            1 -> {
                val target = target as Settings
                withContext(target.dispatchers.io, FlagSettingUpdate(enabled, 0))
            }
            else -> {
                // This branch expects a t0_2 target rather than Settings, and the cast throws
                // otherwise.
                val target = target as t0_2
                // Take the selected text; when enabled, collapse the selection to its end
                val selectedText = if (m0_2.c(target.n().b)) {
                    null
                } else {
                    val text = ra.f_2.C(target.n())
                    if (enabled) {
                        val id = m0_2.e(target.n().b)
                        target.c.invoke(t0_2.e(target.n().a, e0_2.b(id, id)))
                        target.q(p0_2.None)
                    }
                    text
                }
                // Nothing is copied when there is no selected text or when g is null.
                if (selectedText != null) {
                    val clipboard = target.g
                    if (clipboard != null) {
                        (clipboard as h_2).a(z.c_2.a(selectedText))
                    }
                }
            }
        }
    }
}
