/*
 * Turns a settings field's new value into a background save. invoke uses kind to pick a save
 * coroutine and the index it writes, then launches that coroutine in scope, so the callback
 * returns without waiting for the write. Text values go to PortSaveCoroutine and switch values go
 * to FlagSaveCoroutine.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Value-change callback for the settings fields; `kind` selects which setting is saved.
class ActionLambda(
    val scope: CoroutineScope,
    val settings: Settings,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // value must be a String for kinds 0 and 3 and for any kind not listed, and a Boolean for
        // kinds 1 and 2, or the cast throws a ClassCastException.
        when (kind) {
            0 -> scope.launch(
                block = PortSaveCoroutine(
                settings = settings,
                text = value as String,
                kind = 2,
            )
            )

            1 -> scope.launch(
                block = FlagSaveCoroutine(
                settings = settings,
                enabled = value as Boolean,
                kind = 0,
            )
            )

            2 -> scope.launch(
                block = FlagSaveCoroutine(
                settings = settings,
                enabled = value as Boolean,
                kind = 1,
            )
            )

            // Kind 3 writes integer index 0, the only path whose unparsable text falls back to
            // 8080 rather than 30.
            3 -> scope.launch(
                block = PortSaveCoroutine(
                settings = settings,
                text = value as String,
                kind = 0,
            )
            )

            else -> scope.launch(
                block = PortSaveCoroutine(
                settings = settings,
                text = value as String,
                kind = 1,
            )
            )
        }
    }
}
