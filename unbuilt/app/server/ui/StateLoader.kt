/*
 * Runs one pointer-input strategy on the handler, chosen by mode: it hands the handler a child
 * coroutine scope and the pointer scope, calls its per-gesture tracking inside every gesture, or
 * forwards drag callbacks.
 */
package app.server.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

class StateLoader(
    val host: PointerInputScope,
    val owner: GestureHandler,
    val mode: Int,
) {
    suspend fun run() {
        when (mode) {
            0 -> {
                coroutineScope {
                    // The coroutineScope call returns only after every child the handler launches
                    // in this scope completes.
                    owner.execute(this, host)
                }
            }
            1 -> {
                host.awaitEachGesture {
                    with(owner) { trackGesture() }
                }
            }
            else -> {
                // Any mode other than 0 or 1, including negatives, falls through to drag
                // detection.
                host.detectDragGestures(
                    onDragStart = { offset -> owner.onDragStart(offset) },
                    onDragEnd = { owner.onDragEnd() },
                    onDragCancel = { owner.onDragCancel() },
                    onDrag = { change, dragAmount -> owner.onDrag(change, dragAmount) },
                )
            }
        }
    }
}
