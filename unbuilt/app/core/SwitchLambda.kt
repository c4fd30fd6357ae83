package app.core

import android.view.autofill.AutofillValue
import app.compose.runner.DisposeScope
import app.compose.runner.InstanceRegistry
import app.compose.runner.ReadObserver
import app.compose.runner.Recomposer
import app.compose.runner.RunnerState
import appconfig.AppModules
import autofill.AutofillInput
import collections.PrintableCollection
import collections.PrintableMap
import com.peltanor.localshare.LocalShareApplication
import compose.support.ModalSheet
import consolelog.ConsoleLogger
import editing.CommitText
import editing.ComposingRegion
import editing.DeleteAll
import editing.DeleteSurrounding
import editing.DeleteSurroundingCodePoints
import editing.EditOperation
import editing.FinishComposing
import editing.SetComposingText
import editing.SetSelection
import effects.DisposeAction
import fonts.FontRequest
import fonts.FontResolver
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
import io.ktor.websocket.PingPongKt
import io.netty.buffer.ByteBuf
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import jobs.Cancellations
import jobs.Heartbeat
import lazyinit.LazyRef
import logging.Logger
import loglevel.LogLevel
import markup.HtmlRoot
import mathutil.Rounding
import modules.ModuleDefinition
import nodes.NodeHandle
import nodes.NodeScope
import pager.PagerScroll
import saving.SaveRegistry
import scatter.ScatterSet
import selection.HandleAnchor
import selection.HandleInfo
import selection.HandleOwner
import selection.SelectionKeys
import semantics.PropertyKeys
import semantics.PropertyReceiver
import signals.CompletionSignal
import snapshots.StringBuilders
import snapshots.TrackedState
import startup.StartupConfig
import storage.FinalState
import storage.StorageConnection
import storage.StoreCore
import streams.WriterScope
import textfield.HandleKind
import textfield.ScrollerPosition
import textinput.InputHandler
import textinput.InputSession
import timing.ElapsedTime
import timing.MonotonicClock
import timing.TimeScale
import timing.TimeSpan
import toggle.ToggleState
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
     * Each tag runs a different body. Any tag not listed, including negative ones, falls through
     * to the final branch, which casts captured to StoreCore.
     */
    override fun invoke(arg: Any?): Any? {
        return when (tag) {
            0 -> run {
                val owner = captured as ObjectVector
                arg as NodeScope
                val items = owner.items
                val size = owner.size
                // Only the first size slots are released. Slots beyond size in items are not
                // touched.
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
                // A null cause means the effect job completed without an exception. It is still
                // wrapped as a cancellation.
                val cause = arg as Throwable?
                val errorMessage = "Recomposer effect job completed"
                val effectCancelled = Cancellations.create(errorMessage, cause)
                // The runner job check and the state change happen under stateLock. This keeps the
                // ShuttingDown and ShutDown transitions consistent with readers of runnerJob.
                synchronized(owner.stateLock) {
                    val runnerJob = owner.runnerJob
                    if (runnerJob != null) {
                        owner.state.update(null, RunnerState.ShuttingDown)
                        // While a runner job exists, the state passes through ShuttingDown and the
                        // job is cancelled. Completion is then handled by the whenDone callback
                        // rather than here.
                        runnerJob.cancel(effectCancelled)
                        owner.workContinuation = null
                        runnerJob.whenDone(CapturingLambda(4, owner, cause))
                    } else {
                        // Without a runner job there is nothing to wait for, so the close cause is
                        // recorded and the state goes straight to ShutDown.
                        owner.closeCause = effectCancelled
                        owner.state.update(null, RunnerState.ShutDown)
                    }
                }
                Unit
            }
            3 -> run {
                val owner = captured as ScatterSet
                // Only TrackedState arguments have the read recorded. Every argument is added to
                // the set either way.
                if (arg is TrackedState) arg.recordRead(4)
                owner.add(arg)
                Unit
            }
            4 -> run {
                val owner = captured as LocalShareApplication
                val koinApplicationSimple = arg as StartupConfig
                val level = LogLevel.INFO
                val koin = koinApplicationSimple.container
                val koinLogger: Logger = ConsoleLogger(0)
                koinLogger.level = level
                koin.logger = koinLogger
                // Comparing level with itself always gives 0, so this message is always logged.
                if (level.compareTo(level) <= 0) {
                    val logger = koin.logger as Logger
                    logger.log(level, "[init] declare Android Context")
                }
                val contextDeclaration = kotlin.jvm.internal.e0_2(9, owner)
                val module = ModuleDefinition()
                contextDeclaration.invoke(module)
                // The context module is loaded first and with override allowed, before the main
                // modules.
                koin.loadModules(ModalSheet.listOf(module), true)
                val modules = ModalSheet.listOf(AppModules.main)
                val allowOverride = koinApplicationSimple.allowOverride
                // Loading is timed only when the logger's level is at or below INFO. Otherwise the
                // modules load unmeasured.
                if (((koin.logger as Logger).level as LogLevel).compareTo(level) <= 0) {
                    val timeInMillis = MonotonicClock.markNow()
                    koin.loadModules(modules, allowOverride)
                    val measureDuration = ElapsedTime.since(timeInMillis)
                    // The count is read after loading, so it includes the context definitions as
                    // well as the main modules.
                    val size = ((koin.registry as InstanceRegistry).instances as ConcurrentHashMap<*, *>).size
                    val logger2 = koin.logger as Logger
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
                val owner = captured as InputSession
                arg as DisposeScope
                DisposeAction(1, owner)
            }
            6 -> run {
                val owner = captured as InputHandler
                arg as DisposeScope
                DisposeAction(3, owner)
            }
            7 -> run {
                val owner = captured as SaveRegistry?
                owner?.canSave(arg) ?: true
            }
            8 -> run {
                val owner = captured as PagerScroll
                val delta = arg as Float
                val draggableState = owner.state
                // A zero page span would make the division invalid, so the drag counts as zero
                // pages. Otherwise a delta of 240 over a span of 100 gives 2.4, which rounds to 2
                // pages.
                val scrollPixels: Float = if (draggableState.pageSpan() != 0) delta / draggableState.pageSpan() else 0f
                val discreteRatio = Rounding.roundToInt(scrollPixels)
                val updatedOffset = draggableState.position.page.get() + discreteRatio
                // The target page is always clamped before it is stored.
                val coercedOffset = draggableState.clampPage(updatedOffset)
                draggableState.targetPage.set(coercedOffset)
                Unit
            }
            9 -> run {
                val resolver = captured as FontResolver
                val request = arg as FontRequest
                // The request is resolved with its first field set to null. Weight, style,
                // synthesis and cacheKey are kept.
                resolver.resolve(FontRequest(null, request.weight, request.style, request.synthesis, request.cacheKey)).value
            }
            10 -> run {
                val owner = captured as EditOperation
                val source = arg as EditOperation
                // The captured operation is marked with " > ". Every other line gets three spaces,
                // so the names stay aligned.
                val builder = StringBuilder().append(if (owner === source) " > " else "   ")
                val text: String = when (source) {
                    is CommitText -> {
                        val lineCount = StringBuilder("CommitTextCommand(text.length=")
                        // Only the text length is printed, never the committed text itself.
                        lineCount.append(source.content.text.length)
                        lineCount.append(", newCursorPosition=")
                        StringBuilders.closeWith(lineCount, source.newCursorPosition, ')')
                    }
                    is SetComposingText -> {
                        val lineCount = StringBuilder("SetComposingTextCommand(text.length=")
                        lineCount.append(source.content.text.length)
                        lineCount.append(", newCursorPosition=")
                        StringBuilders.closeWith(lineCount, source.newCursorPosition, ')')
                    }
                    is ComposingRegion -> source.toString()
                    is DeleteSurrounding -> source.toString()
                    is DeleteSurroundingCodePoints -> source.toString()
                    is SetSelection -> source.toString()
                    is FinishComposing -> "FinishComposingTextCommand()"
                    is DeleteAll -> "DeleteAllCommand()"
                    else -> {
                        // simpleName is null for anonymous classes, hence the fallback label.
                        val name = source::class.simpleName
                        "Unknown EditCommand: " + (name ?: "{anonymous EditCommand}")
                    }
                }
                builder.append(text).toString()
            }
            11 -> run {
                val owner = captured as PropertyReceiver
                val value: AutofillValue = (arg as AutofillInput).value
                var toggled: Boolean? = null
                // toggleValue is read only when isToggle is true, because Android's AutofillValue
                // throws for other kinds. Non-toggle values return false and leave the property
                // unset.
                if (value.isToggle) {
                    toggled = value.toggleValue
                }
                if (toggled != null) {
                    owner.set(PropertyKeys.toggleState, if (toggled) ToggleState.On else ToggleState.Off)
                    true
                } else false
            }
            12 -> run {
                val owner = captured as CompletionSignal
                arg as Throwable?
                owner.complete(null)
                Unit
            }
            13 -> run {
                val owner = captured as HandleOwner
                (arg as PropertyReceiver).set(
                    SelectionKeys.HANDLE,
                    HandleInfo(HandleKind.Cursor, owner.position(), HandleAnchor.Middle, true)
                )
                Unit
            }
            14 -> run {
                val owner = captured as ScrollerPosition
                var state = arg as Float
                val oldValue = owner.offset
                // The applied delta is clamped so the offset stays within 0 to maximum, and the
                // delta actually used is returned. With offset 90, maximum 100 and delta 25, the
                // result is 10 and the offset becomes 100. With offset 5 and delta -20, the result
                // is -5.
                val newValue = oldValue.getFloat() + state
                val maximum = owner.maximum
                if (newValue > maximum.getFloat()) {
                    state = maximum.getFloat() - oldValue.getFloat()
                } else if (newValue < 0.0f) {
                    state = -oldValue.getFloat()
                }
                oldValue.setFloat(oldValue.getFloat() + state)
                state
            }
            15 -> run {
                // A collection that contains itself is printed as a placeholder instead of
                // recursing into its own toString.
                if (arg === captured as PrintableCollection?) "(this Collection)" else arg.toString()
            }
            16 -> run {
                val owner = captured as PrintableMap
                val entry = arg as Map.Entry<*, *>
                val string2 = StringBuilder()
                val key = entry.key
                // A key or value that is the map itself is printed as "(this Map)". This avoids
                // endless recursion in toString.
                string2.append(if (key === owner) "(this Map)" else key.toString())
                string2.append('=')
                val value = entry.value
                string2.append(if (value !== owner) value.toString() else "(this Map)")
                string2.toString()
            }
            // Tags 17 to 28 only forward the captured value and the argument to a helper.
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
                val store = captured as StoreCore
                val connection = store.connection
                // A null cause means normal completion, and then no final state is posted.
                val cause = arg as Throwable?
                if (cause != null) {
                    store.stateHolder.post(FinalState(cause))
                }
                // The connection is closed only if already initialized, so it is not created just
                // to be closed.
                if (connection.isInitialized()) {
                    (connection.getValue() as StorageConnection).close()
                }
                Unit
            }
        }
    }
}
