/*
 * Dispatches a single (Any?) -> Any? call to one of many unrelated bodies chosen by tag, with
 * captured as the state that body works on. Each branch casts captured and arg to the types it
 * needs, so a mismatched pair fails with ClassCastException when invoke runs. Nothing is shared
 * between calls beyond captured. Tags 0 to 28 have their own branches, and any other value,
 * negative ones included, falls to the last branch, which treats captured as a StoreCore. Branch 2
 * does not finish in place: it hands its follow-up work to a CapturingLambda registered on the
 * runner job.
 */
package app.core

import android.view.autofill.AutofillValue
import androidx.collection.MutableScatterSet
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory.CachedItemContent
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextInCodePointsCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.SetComposingRegionCommand
import androidx.compose.ui.text.input.SetComposingTextCommand
import androidx.compose.ui.text.input.SetSelectionCommand
import app.compose.runner.ReadObserver
import appconfig.AppModules
import autofill.AutofillInput
import com.peltanor.localshare.LocalShareApplication
import consolelog.ConsoleLogger
import effects.DisposeAction
import io.ktor.http.CodecsKt
import io.ktor.http.ContentType
import io.ktor.http.MimesKt
import io.ktor.http.cio.CIOHeaders
import io.ktor.http.cio.MultipartEvent
import io.ktor.network.sockets.SocketBase
import io.ktor.server.engine.CommandLineConfig
import io.ktor.server.html.RespondHtmlTemplateKt
import io.ktor.server.html.Template
import io.ktor.server.http.content.CompressedFileType
import io.ktor.server.http.content.PreCompressedKt
import io.ktor.server.netty.EngineMain
import io.ktor.server.netty.NettyApplicationEngine
import io.ktor.server.netty.http2.HttpFrameAdapterKt
import io.ktor.server.plugins.partialcontent.PartialOutgoingContent
import io.ktor.util.cio.FileChannelsKt
import io.ktor.utils.io.WriterScope
import io.ktor.websocket.PingPongKt
import io.netty.buffer.ByteBuf
import java.nio.ByteBuffer
import jobs.Cancellations
import jobs.Heartbeat
import lazyinit.LazyRef
import markup.HtmlRoot
import mathutil.Rounding
import nodes.NodeHandle
import nodes.NodeScope
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import org.koin.core.module.Module
import pager.PagerScroll
import selection.HandleOwner
import signals.CompletionSignal
import snapshots.StringBuilders
import snapshots.TrackedState
import storage.FinalState
import storage.StorageConnection
import storage.StoreCore
import textinput.InputHandler
import timing.ElapsedTime
import timing.MonotonicClock
import timing.TimeScale
import timing.TimeSpan
import vectors.ObjectVector

/**
 * Several single-argument functions merged into one class; [tag] selects which one runs.
 */
class SwitchLambda(
    val tag: Int,
    val captured: Any?
) : (Any?) -> Any? {

    // The third argument is accepted but not stored.
    constructor(tag: Int, captured: Any?, extra: Any?) : this(tag, captured)

    /**
     * Most branches return Unit. The exceptions are 5 and 6 (a DisposeAction), 7 and 11 (Boolean),
     * 9 (the resolved value), 10, 15 and 16 (String), 14 (the Float actually applied), and 17 to
     * 28 (whatever the called function returns).
     */
    override fun invoke(arg: Any?): Any? {
        return when (tag) {
            0 -> run {
                val owner = captured as ObjectVector
                // The arg cast only checks the type; the scope itself is never used.
                arg as NodeScope
                val items = owner.items
                val size = owner.size
                // Loops to owner.size rather than the length of items, so only the first size
                // entries are released.
                for (i in 0 until size) {
                    (items[i] as NodeHandle).release()
                }
                Unit
            }
            1 -> run {
                val owner = captured as ReadObserver
                owner.onRead(arg)
                Unit
            }
            2 -> run {
                val owner = captured as Recomposer
                // The completion cause may be null, and it is wrapped either way.
                val cause = arg as Throwable?
                val errorMessage = "Recomposer effect job completed"
                val effectCancelled = Cancellations.create(errorMessage, cause)
                // Holding stateLock makes the runnerJob check and the state change one step for
                // anything else that locks the same object.
                synchronized(owner.stateLock) {
                    val runnerJob = owner.runnerJob
                    if (runnerJob != null) {
                        owner.state.update(null, Recomposer.State.ShuttingDown)
                        runnerJob.cancel(effectCancelled)
                        owner.workContinuation = null
                        // With a runner job present, the state moves to ShuttingDown and the job
                        // is cancelled; the remaining shutdown is left to the callback built from
                        // owner and cause. Without a runner, the close cause is stored and the
                        // state goes straight to ShutDown.
                        runnerJob.whenDone(CapturingLambda(4, owner, cause))
                    } else {
                        owner.closeCause = effectCancelled
                        owner.state.update(null, Recomposer.State.ShutDown)
                    }
                }
                Unit
            }
            3 -> run {
                val owner = captured as MutableScatterSet<Any?>
                // Records the read before adding. Any arg, including null and values that are not
                // TrackedState, still goes into the set, and adding a duplicate leaves the set
                // unchanged.
                if (arg is TrackedState) arg.recordRead(4)
                owner.add(arg)
                Unit
            }
            4 -> run {
                val owner = captured as LocalShareApplication
                val koinApplication = arg as KoinApplication
                val level = Level.INFO
                val koin = koinApplication.koin
                val koinLogger: Logger = ConsoleLogger(0)
                koinLogger.level = level
                koin.logger = koinLogger
                // Compares INFO with itself, so this condition is always true and the init message
                // is always logged.
                if (level.compareTo(level) <= 0) {
                    val logger = koin.logger
                    logger.log(level, "[init] declare Android Context")
                }
                val contextDeclaration = kotlin.jvm.internal.e0_2(9, owner)
                val module = Module()
                contextDeclaration.invoke(module)
                // The context module is loaded with override allowed, before the main modules,
                // which use the application's own allowOverride setting.
                koin.loadModules(listOf(module), true)
                val modules = listOf(AppModules.main)
                val allowOverride = koinApplication.allowOverride
                // The logger was set to INFO just above; the timed path runs whenever its level
                // compares at or below INFO.
                if (koin.logger.level.compareTo(level) <= 0) {
                    val timeInMillis = MonotonicClock.markNow()
                    koin.loadModules(modules, allowOverride)
                    val measureDuration = ElapsedTime.since(timeInMillis)
                    val size = koin.instanceRegistry.instances.size
                    val logger2 = koin.logger
                    // The duration is converted to microseconds and divided by 1000.0, so
                    // fractional milliseconds survive; for example, 2500 µs is reported as 2.5.
                    // The count is the number of registered instances after loading.
                    val text = StringBuilders.startWith(size, "Started ", " definitions in ")
                        .append(TimeSpan.inUnits(measureDuration, TimeScale.MICROSECONDS) / 1000.0)
                        .append(" ms")
                        .toString()
                    logger2.display(level, text)
                } else {
                    koin.loadModules(modules, allowOverride)
                }
                Unit
            }
            5 -> run {
                val owner = captured as CachedItemContent
                arg as DisposableEffectScope
                // The returned object is built from owner alone; the scope is only type-checked.
                DisposeAction(1, owner)
            }
            6 -> run {
                val owner = captured as InputHandler
                arg as DisposableEffectScope
                DisposeAction(3, owner)
            }
            7 -> run {
                // A null registry yields true, so every value counts as saveable when there is no
                // registry.
                val owner = captured as SaveableStateRegistry?
                owner?.canBeSaved(arg) ?: true
            }
            8 -> run {
                val owner = captured as PagerScroll
                val delta = arg as Float
                val draggableState = owner.state
                // Converts the drag delta into pages: 450 with a pageSpan of 200 gives 2.25 before
                // rounding. A zero span yields 0 instead of dividing by zero.
                val scrollPixels: Float = if (draggableState.pageSpan() != 0) delta / draggableState.pageSpan() else 0f
                val discreteRatio = Rounding.roundToInt(scrollPixels)
                val updatedOffset = draggableState.position.page.get() + discreteRatio
                // Clamping keeps the target within the pages clampPage allows, however large the
                // delta was.
                val coercedOffset = draggableState.clampPage(updatedOffset)
                draggableState.targetPage.set(coercedOffset)
                Unit
            }
            9 -> run {
                val resolver = captured as FontFamilyResolverImpl
                val request = arg as TypefaceRequest
                // Resolves a copy whose first argument is null and which keeps weight, style,
                // synthesis and cache key, then returns the resolved value.
                resolver.resolve(TypefaceRequest(null, request.fontWeight, request.fontStyle, request.fontSynthesis, request.resourceLoaderCacheKey)).value
            }
            10 -> run {
                val owner = captured as EditCommand
                val source = arg as EditCommand
                // Marks the command that is the same instance as owner with " > "; other lines get
                // three spaces so entries line up.
                val builder = StringBuilder().append(if (owner === source) " > " else "   ")
                val text: String = when (source) {
                    is CommitTextCommand -> {
                        // The two text-carrying commands print only text.length, not the text
                        // itself.
                        val lineCount = StringBuilder("CommitTextCommand(text.length=")
                        lineCount.append(source.text.length)
                        lineCount.append(", newCursorPosition=")
                        StringBuilders.closeWith(lineCount, source.newCursorPosition, ')')
                    }
                    is SetComposingTextCommand -> {
                        val lineCount = StringBuilder("SetComposingTextCommand(text.length=")
                        lineCount.append(source.text.length)
                        lineCount.append(", newCursorPosition=")
                        StringBuilders.closeWith(lineCount, source.newCursorPosition, ')')
                    }
                    is SetComposingRegionCommand -> source.toString()
                    is DeleteSurroundingTextCommand -> source.toString()
                    is DeleteSurroundingTextInCodePointsCommand -> source.toString()
                    is SetSelectionCommand -> source.toString()
                    is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                    is DeleteAllCommand -> "DeleteAllCommand()"
                    else -> {
                        // Anonymous subclasses have no simpleName, so they get the fixed
                        // placeholder.
                        val name = source::class.simpleName
                        "Unknown EditCommand: " + (name ?: "{anonymous EditCommand}")
                    }
                }
                builder.append(text).toString()
            }
            11 -> run {
                val owner = captured as SemanticsPropertyReceiver
                val value: AutofillValue = (arg as AutofillInput).value
                var toggled: Boolean? = null
                // Only toggle values are handled. Any other autofill value leaves the semantics
                // untouched, and the branch returns false.
                if (value.isToggle) {
                    toggled = value.toggleValue
                }
                if (toggled != null) {
                    owner.set(SemanticsProperties.ToggleableState, if (toggled) ToggleableState.On else ToggleableState.Off)
                    true
                } else false
            }
            12 -> run {
                val owner = captured as CompletionSignal
                // The cause is only type-checked, and the signal is completed with null whether or
                // not a cause was given.
                arg as Throwable?
                owner.complete(null)
                Unit
            }
            13 -> run {
                // Publishes a cursor handle at owner.position() with a middle anchor.
                val owner = captured as HandleOwner
                (arg as SemanticsPropertyReceiver).set(
                    SelectionHandleInfoKey,
                    SelectionHandleInfo(Handle.Cursor, owner.position(), SelectionHandleAnchor.Middle, true)
                )
                Unit
            }
            14 -> run {
                val owner = captured as TextFieldScrollerPosition
                var state = arg as Float
                val oldValue = owner.offset
                // Example: offset 30 and maximum 100 with delta 90 gives 120. The delta is cut to
                // 70, so the offset becomes 100 and 70 is returned.
                val newValue = oldValue.getFloat() + state
                val maximum = owner.maximum
                // A delta of -50 from offset 30 would go below zero, so it becomes -30 and the
                // offset lands on 0.
                if (newValue > maximum.getFloat()) {
                    state = maximum.getFloat() - oldValue.getFloat()
                } else if (newValue < 0.0f) {
                    state = -oldValue.getFloat()
                }
                // The returned value is the amount actually applied, which may be smaller than the
                // requested delta.
                oldValue.setFloat(oldValue.getFloat() + state)
                state
            }
            15 -> run {
                // Compares by identity so a collection that contains itself prints a marker
                // instead of recursing; a null element prints as "null".
                if (arg === captured as AbstractCollection<*>?) "(this Collection)" else arg.toString()
            }
            16 -> run {
                val owner = captured as AbstractMap<*, *>
                val entry = arg as Map.Entry<*, *>
                val string2 = StringBuilder()
                val key = entry.key
                // The key and the value are each checked against the map itself, so a
                // self-referencing entry cannot recurse.
                string2.append(if (key === owner) "(this Map)" else key.toString())
                string2.append('=')
                val value = entry.value
                string2.append(if (value !== owner) value.toString() else "(this Map)")
                string2.toString()
            }
            // Branches 17 to 28 only cast captured and arg to the types the called function takes
            // and return its result; args cast to nullable types may pass null through.
            17 -> run { CodecsKt.b(captured as StringBuilder, arg as Byte) }
            18 -> run { MimesKt.a(captured as ContentType, arg as String?) }
            19 -> run { CIOHeaders.a(captured as CIOHeaders, arg as Int) }
            20 -> run { MultipartEvent.MultipartPart.a(captured as MultipartEvent.MultipartPart, arg as Throwable?) }
            21 -> run { SocketBase.f(captured as SocketBase, arg as Throwable?) }
            22 -> run { RespondHtmlTemplateKt.a(captured as Template<*>, arg as HtmlRoot?) }
            23 -> run { PreCompressedKt.i(captured as Set<*>, arg as CompressedFileType?) }
            24 -> run { EngineMain.a(captured as CommandLineConfig, arg as NettyApplicationEngine.Configuration?) }
            25 -> run { HttpFrameAdapterKt.a(captured as ByteBuf, arg as ByteBuffer?) }
            26 -> run { PartialOutgoingContent.Multiple.c(captured as PartialOutgoingContent.Multiple, arg as WriterScope?) }
            27 -> run { FileChannelsKt.a(captured as LazyRef, arg as Throwable?) }
            28 -> run { PingPongKt.a(captured as Heartbeat, arg as Throwable?) }
            else -> run {
                // Reached for every tag not matched above.
                val store = captured as StoreCore
                val connection = store.connection
                val cause = arg as Throwable?
                if (cause != null) {
                    // A final state is posted only for a non-null cause; normal completion posts
                    // nothing.
                    store.stateHolder.post(FinalState(cause))
                }
                // Checking isInitialized first means getValue is never reached for a connection
                // that was never set up.
                if (connection.isInitialized()) {
                    (connection.getValue() as StorageConnection).close()
                }
                Unit
            }
        }
    }
}
