/*
 * Runs one of thirteen suspend jobs picked by an integer mode, casting the untyped host to the
 * type that job needs. Several jobs collect a flow or loop without end, so they finish only when
 * the calling coroutine is cancelled. Only the else branch returns a real value, the first element
 * received from the playback channel. Every other branch ends with Unit.
 */
package app.server.ui

import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalViewConfiguration
import app.core.collections.MutableItemSet
import app.core.controls.SliderNode
import app.core.input.PointerInputNode
import app.core.install.IdRecorder
import app.core.install.saveSessionId
import app.core.interaction.FrameNode
import app.core.interaction.LongPressNode
import app.core.interaction.PressNode
import app.core.interaction.RevealNode
import app.core.jobs.JobLauncher
import app.core.layout.revealNode
import app.core.media.PlaybackSession
import app.core.render.RenderSession
import app.core.scroll.ScrollNode
import java.util.UUID
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.withContext

class TaskRunner(
    val mode: Int,
    val host: Any,
) {
    /**
     * Wraps a plain suspend block as mode 6, which just invokes it.
     */
    constructor(block: suspend () -> Unit) : this(6, block)

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun run(): Any? {
        when (mode) {
            0 -> {
                val launcher = host as JobLauncher
                coroutineScope {
                    launcher.launchAll(this)
                }
            }
            1 -> {
                val state = host as SelectionState
                // The same set is passed to every onItem call during this collection, and each run
                // starts with an empty one.
                val seen = MutableItemSet()
                state.source.events.collect { item ->
                    state.onItem(item, seen)
                }
            }
            2 -> {
                val node = host as PointerInputNode
                with(node.handler) { node.invoke() }
            }
            3 -> {
                val session = host as RenderSession
                // The mapLatest call cancels a render-tree build still in progress when seedState
                // changes, so only the tree for the newest state reaches onRenderTreeChanged.
                snapshotFlow { session.seedState }
                    .mapLatest { state ->
                        session.snapshot.buildRenderTree(session.viewport, state)
                    }
                    .collect { tree ->
                        session.onRenderTreeChanged(tree)
                    }
            }
            4 -> {
                val recorder = host as IdRecorder
                val database = recorder.database
                // The newly generated random UUID string is saved inside the database's coroutine
                // context, not the caller's.
                val id = UUID.randomUUID().toString()
                withContext(database.context) {
                    saveSessionId(id)
                }
            }
            5 -> {
                (host as ScrollNode).awaitScroll()
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val block = host as suspend () -> Unit
                block()
            }
            7 -> {
                val node = host as LongPressNode
                // Waits the long-press timeout from the view configuration, then fires onFinished
                // if it is set. Cancelling this coroutine during the delay skips the callback.
                delay(node.currentValueOf(LocalViewConfiguration).longPressTimeoutMillis)
                node.onFinished?.invoke()
            }
            8 -> {
                // These three states start as null and persist across events. Each helper receives
                // the previous value and returns the next one.
                var pressed: Any? = null
                var hovered: Any? = null
                var focused: Any? = null
                val node = host as PressNode
                node.source.events.collect { event ->
                    pressed = node.pressedState(event, pressed)
                    hovered = node.hoveredState(event, hovered)
                    focused = node.focusedState(event, focused)
                }
            }
            9 -> {
                revealNode(host as RevealNode, null)
            }
            10 -> {
                val node = host as FrameNode
                // When signals is set, this waits for a first signal before the frame loop starts.
                node.signals?.receive()
                // Each signal lets the tracker update once on the next frame.
                while (true) {
                    if (node.tracker != null) {
                        // Suspends until the next frame, so the update runs on that frame rather
                        // than immediately.
                        withFrameMillis { }
                        node.tracker?.update()
                    }
                    node.signals?.receive()
                }
            }
            11 -> {
                // Holds the slider state between events, starting at null. Each event replaces it
                // with the result of nextState.
                var current: Any? = null
                val slider = host as SliderNode
                slider.source.events.collect { event ->
                    current = slider.nextState(event, current)
                }
            }
            else -> {
                val channel = (host as PlaybackSession).channel
                // The coroutineScope call returns the received element, so this branch yields the
                // first channel item instead of Unit.
                return coroutineScope {
                    channel.receive()
                }
            }
        }
        return Unit
    }
}
