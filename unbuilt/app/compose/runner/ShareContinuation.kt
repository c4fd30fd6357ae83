/*
 * Runs many unrelated suspend bodies through one SuspendLambda class, and caseIndex picks the
 * body. The bodies include adding shared intent URIs to a file list, forwarding flows and
 * channels, queuing bring-into-view requests, reading and updating a data store, running lifecycle
 * tasks, hiding a sheet before navigating, draining a snapshot channel, driving transitions,
 * emitting press and release events, and running drag and scroll blocks. A caller invokes the
 * lambda with a receiver and a completion. invoke casts the receiver, create builds a fresh
 * instance for the same case and copies the captured slots into it, and most cases also put the
 * receiver in firstArg. invokeSuspend then runs the chosen body, and resumeLabel records where it
 * resumes after each suspension. firstArg and secondArg also keep values that some bodies need
 * after a suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.compose.runner

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import bringintoview.BoundsCalculator
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import app.compose.runner.StateReader
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelIterator
import channels.ChannelIteratorImpl
import channels.ChannelResultClosed
import channels.ChannelResultFailed
import channels.ChannelResults
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import com.peltanor.localshare.MainActivity
import compat.IntentExtras
import kotlinx.coroutines.CancellableContinuationImpl
import coroutines.CoroutineFunctions
import kotlinx.coroutines.CoroutineScope
import coroutines.DispatcherRegistry
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import coroutinesinternal.MainDispatcherHolder
import coroutinesinternal.UnmatchedBranchException
import datastore.CompletionLambda
import androidx.datastore.core.Data
import androidx.datastore.core.DataStoreImpl
import datastore.DataStoreLambda
import datastore.DataStoreState
import datastore.FinalState
import datastore.ReadExceptionState
import datastore.StaleState
import datastore.UninitializedState
import datastore.UpdateMessage
import files.FileRepository
import flow.CollectorLambda
import flow.CombineFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import flow.FlowFunctions
import flow.LambdaFlow
import kotlinx.coroutines.flow.MutableStateFlow
import flow.OperatorFlow
import flow.ScopedCollector
import kotlinx.coroutines.flow.ThrowingCollector
import flow.TransformFlow
import kotlinx.coroutines.flow.internal.ChannelFlow
import foundation.MergedCallback
import foundation.MutateLambda
import androidx.compose.foundation.MutatePriority
import functions.MergedFunction
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import gestures.BringIntoViewRequest
import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.gestures.DefaultScrollableState
import gestures.DragInput
import gestures.DraggableNode
import gestures.GestureCancellationException
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.PressGestureScope
import gestures.ScrollAction
import androidx.compose.foundation.gestures.ScrollingLogic
import gestures.ScrollingScope
import androidx.compose.ui.input.pointer.PointerInputChange
import input.RectProvider
import androidx.compose.foundation.interaction.MutableInteractionSource
import interaction.PressEvent
import interaction.ReleaseEvent
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import layout.NodeCoordinator
import loaders.Loader
import loading.LoadRequest
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.compose.ui.platform.GlobalSnapshotManager
import prefs.Settings
import routes.NavOptionsLambda
import server.CombineLambda
import server.ServerController
import server.StateLambda
import shared.SettingsRepository
import shared.SharedFilesUiState
import shared.SharedFilesViewModel
import sheet.ClosableState
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import snapshots.Snapshots
import stateholder.TransitionStateBase
import kotlinx.coroutines.sync.Mutex
import tasks.LifecycleTask
import transition.AnimationTarget
import transition.SeekableObserver
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.Transition
import ui.StatusListener
import util.ChannelCleanup
import util.NavOptionsBuilders
import work.TaskBody

/**
 * Suspend lambda shared by several call sites: [caseIndex] selects the body that runs, and
 * [firstArg], [secondArg] and [thirdArg] hold the values that body works on.
 */
class ShareContinuation : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume point within the body chosen by caseIndex. It is 0 on the first entry and set before
     * each suspending call. A label a body does not handle throws IllegalStateException.
     */
    @JvmField
    var resumeLabel: Int = 0

    /**
     * Fixed at construction and copied by create. Any value outside 0 to 26 runs the seekable
     * back-navigation body, which create builds as 27.
     */
    @JvmField
    val caseIndex: Int

    /**
     * Set only by the constructors. Bodies that keep values across a suspension use firstArg and
     * secondArg instead.
     */
    @JvmField
    val thirdArg: Any?

    @JvmField
    var firstArg: Any? = null

    /**
     * Cases 6, 11, 13 and 26 reuse firstArg and secondArg as storage across suspensions.
     */
    @JvmField
    var secondArg: Any? = null

    /**
     * Used for cases 6, 11 and 13, which capture a single value.
     */
    constructor(caseIndex: Int, thirdArg: Any?, completion: Continuation<Any?>?) : super(2, completion) {
        // caseIndex is a val, so it is fixed for the life of the instance. Every create call on
        // this instance therefore builds another instance of the same body and never switches
        // cases.
        this.caseIndex = caseIndex
        this.thirdArg = thirdArg
    }

    /**
     * create uses this constructor for cases 2, 4, 10, 15, 16, 22 and 27. Those bodies read their
     * main object from firstArg instead of from the invoke receiver, so create copies all three
     * slots and drops the receiver.
     */
    constructor(
        firstArg: Any?,
        secondArg: Any?,
        thirdArg: Any?,
        completion: Continuation<Any?>?,
        caseIndex: Int
    ) : super(2, completion) {
        // The index is stored before the slots, but no slot depends on it. Each body decides which
        // slot holds which type by its own casts.
        this.caseIndex = caseIndex
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
    }

    /**
     * firstArg stays null, so create can put the invoke receiver there afterwards.
     */
    constructor(secondArg: Any?, thirdArg: Any?, completion: Continuation<Any?>?, caseIndex: Int) : super(2, completion) {
        // create uses this constructor for cases 0, 1, 3, 5, 8, 9, 12, 14, 18, 20, 21, 23 and 24.
        // Every one of them except 9 then has its receiver written into firstArg. Case 22 also
        // calls it directly with a null completion to build its inner case-21 body.
        this.caseIndex = caseIndex
        this.secondArg = secondArg
        this.thirdArg = thirdArg
    }

    /**
     * Always case 7. The transform is stored as SuspendLambda, so any other Function2 fails the
     * cast.
     */
    constructor(
        dataStore: DataStoreImpl?,
        transform: Function2<Any?, Any?, Any?>?,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        // The index is hard-coded to 7, whatever create would pass. This constructor therefore
        // only ever builds the data store update body, and create's case 7 relies on that by
        // passing no index.
        this.caseIndex = 7
        // The data store is kept in secondArg so that firstArg stays free for the receiver scope,
        // which provides the coroutine context for the update message.
        this.secondArg = dataStore
        this.thirdArg = transform as SuspendLambda?
    }

    /**
     * Always case 19. The block must be a SuspendLambda.
     */
    constructor(
        completion: Continuation<Any?>?,
        block: Function3<Any?, Any?, Any?, Any?>?,
        node: DraggableNode?
    ) : super(2, completion) {
        // The index is fixed to 19. The node kept in thirdArg is read only when the body runs, and
        // the body uses its dragScope as the block's first argument.
        this.caseIndex = 19
        this.secondArg = block as SuspendLambda?
        this.thirdArg = node
    }

    /**
     * Always case 17. The value is kept in firstArg, so create copies it and ignores the receiver.
     */
    constructor(
        block: Function2<Any?, Any?, Any?>?,
        value: Any?,
        scope: CoroutineScope?,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        // The index is fixed to 17. Unlike most cases, the captured value is kept in firstArg, and
        // create passes firstArg back into this constructor. The invoke receiver therefore never
        // reaches the body, and the block always receives this stored value.
        this.caseIndex = 17
        this.secondArg = block
        this.firstArg = value
        // thirdArg keeps the scope that case 17 cancels once the block has returned normally.
        this.thirdArg = scope
    }

    /**
     * Always case 25. The block must be a SuspendLambda.
     */
    constructor(
        block: Function3<Any?, Any?, Any?, Any?>?,
        pressScope: PressGestureScope?,
        change: PointerInputChange?,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        // The index is fixed to 25. Because the block takes firstArg, create must copy all three
        // slots, and the invoke receiver has nowhere to go.
        this.caseIndex = 25
        this.firstArg = block as SuspendLambda?
        this.secondArg = pressScope
        // The whole pointer change is kept, and its position is read only when the body starts.
        // The offset passed to the block is taken at that moment, not when this constructor runs.
        this.thirdArg = change
    }

    /**
     * Always case 26. The block must be a SuspendLambda.
     */
    constructor(job: Job?, block: Function2<Any?, Any?, Any?>?, completion: Continuation<Any?>?) : super(2, completion) {
        // The index is fixed to 26. The job in secondArg is joined first, and then the block in
        // thirdArg runs with the invoke receiver, which create stores in firstArg.
        this.caseIndex = 26
        this.secondArg = job
        this.thirdArg = block as SuspendLambda?
    }

    /**
     * A fresh instance is created for each call, so resumeLabel starts at 0 and calls share no
     * storage. Cases 2, 4, 9, 10, 11, 13, 15, 16, 17, 22, 25 and 27 ignore value. The rest store
     * it in firstArg.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The completion is cast once, so every branch can pass it to a constructor that expects
        // Continuation<Any?>.
        val continuation = completion as Continuation<Any?>
        // Each branch casts the stored slots to the types its body expects. A slot of another type
        // therefore fails here with ClassCastException before the new instance exists.
        when (caseIndex) {
            0 -> {
                // The task and its input are copied into the new instance. The receiver, a
                // CoroutineScope checked by invoke, becomes firstArg, where label 0 of case 0
                // reads it.
                val lambda = ShareContinuation(secondArg as ScopedTask?, thirdArg as TaskInput?, continuation, 0)
                lambda.firstArg = value
                return lambda
            }

            1 -> {
                // For case 1 the receiver is a ProduceStateScope. It goes to firstArg, and label 0
                // uses it on both the direct-collection path and the withContext path.
                val lambda = ShareContinuation(secondArg as CoroutineContext?, thirdArg as Flow?, continuation, 1)
                lambda.firstArg = value
                return lambda
            }

            // The activity, the action string and the intent all come from this instance. value is
            // dropped, so the share-handling body never sees the invoke receiver.
            2 -> return ShareContinuation(
                firstArg as MainActivity?,
                secondArg as String?,
                thirdArg as Intent?,
                continuation,
                2
            )

            3 -> {
                // The collector and the channel flow are copied. The receiver scope becomes
                // firstArg, and case 3 uses it to start the channel flow's producer.
                val lambda = ShareContinuation(secondArg as FlowCollector?, thirdArg as ChannelFlow?, continuation, 3)
                lambda.firstArg = value
                return lambda
            }

            // All three slots are copied and value is ignored, because the bring-into-view body
            // needs no scope of its own. It gets its continuation through intercepted instead.
            4 -> return ShareContinuation(
                firstArg as BringIntoViewResponderNode?,
                secondArg as NodeCoordinator?,
                thirdArg as RectProvider?,
                continuation,
                4
            )

            5 -> {
                // The receiver scope goes to firstArg. Case 5 passes it to the collector and then
                // clears the slot before the long collection starts.
                val lambda = ShareContinuation(secondArg as ServerController?, thirdArg as StatusListener?, continuation, 5)
                lambda.firstArg = value
                return lambda
            }

            6 -> {
                // Case 6 uses the single-value constructor, so only the data store is captured.
                // The receiver, a FlowCollector, goes into firstArg, and the body later writes it
                // back there across suspensions.
                val lambda = ShareContinuation(6, thirdArg as DataStoreImpl?, continuation)
                lambda.firstArg = value
                return lambda
            }

            7 -> {
                // No index is passed, because this constructor always builds case 7. The
                // SuspendLambda stored in thirdArg is cast back to Function2 only so it matches
                // the parameter type.
                val lambda = ShareContinuation(
                    secondArg as DataStoreImpl?,
                    (thirdArg as SuspendLambda?) as Function2<Any?, Any?, Any?>?,
                    continuation
                )
                // The receiver scope in firstArg later supplies the coroutine context that travels
                // with the update message to the write actor.
                lambda.firstArg = value
                return lambda
            }

            8 -> {
                // The receiver becomes the scope in which case 8 starts its async loader. The job
                // tree of that scope therefore owns the loader.
                val lambda = ShareContinuation(secondArg as LoadRequest?, thirdArg as Loader?, continuation, 8)
                lambda.firstArg = value
                return lambda
            }

            // Case 9 needs no scope, so the receiver is dropped. firstArg starts null and holds a
            // value only after a failure is stored there, before onFinish runs.
            9 -> return ShareContinuation(secondArg as LifecycleTask?, thirdArg as TaskBody?, continuation, 9)

            // The sheet state, the nav controller and the route are copied. The receiver is
            // unused, because hiding and navigating need no caller scope here.
            10 -> return ShareContinuation(
                firstArg as ClosableState?,
                secondArg as NavController?,
                thirdArg as String?,
                continuation,
                10
            )

            // Only the channel is captured. firstArg and secondArg start null and are later filled
            // with the channel and its iterator each time the body suspends on hasNext.
            11 -> return ShareContinuation(11, thirdArg as Channel?, continuation)

            12 -> {
                // The transition and the mutable state are copied, and the ProduceStateScope
                // receiver goes to firstArg for the collector built in case 12.
                val lambda = ShareContinuation(secondArg as Transition?, thirdArg as MutableState?, continuation, 12)
                lambda.firstArg = value
                return lambda
            }

            // Only the transition state is captured. firstArg and secondArg stay empty until the
            // body puts the mutex and the state there before it locks.
            13 -> return ShareContinuation(13, thirdArg as TransitionStateBase?, continuation)

            14 -> {
                // The state and the animation target are copied. The receiver scope is passed to
                // the collector in case 14 along with the target.
                val lambda = ShareContinuation(secondArg as State?, thirdArg as AnimationTarget?, continuation, 14)
                lambda.firstArg = value
                return lambda
            }

            // Cases 15 and 16 have the same slot layout and differ only in the event type cast
            // here, a press event for 15 and a release event for 16.
            15 -> return ShareContinuation(
                firstArg as MutableInteractionSource?,
                secondArg as PressEvent?,
                thirdArg as DisposableHandle?,
                continuation,
                15
            )

            16 -> return ShareContinuation(
                firstArg as MutableInteractionSource?,
                secondArg as ReleaseEvent?,
                thirdArg as DisposableHandle?,
                continuation,
                16
            )

            // The rebuilt case-17 instance takes firstArg, not value. A scope passed to invoke is
            // therefore discarded, and the captured value is passed to the block on every run.
            17 -> return ShareContinuation(
                secondArg as Function2<Any?, Any?, Any?>?,
                firstArg,
                thirdArg as CoroutineScope?,
                continuation
            )

            18 -> {
                // The snapshot reader function and the callback block are copied. The receiver
                // becomes the scope that the case-18 collector receives.
                val lambda = ShareContinuation(
                    secondArg as Function0<*>?,
                    thirdArg as Function2<Any?, Any?, Any?>?,
                    continuation,
                    18
                )
                lambda.firstArg = value
                return lambda
            }

            19 -> {
                // The dedicated constructor fixes the index to 19. The receiver, checked as
                // DragInput by invoke, goes into firstArg as the block's second argument.
                val lambda = ShareContinuation(
                    continuation,
                    (secondArg as SuspendLambda?) as Function3<Any?, Any?, Any?, Any?>?,
                    thirdArg as DraggableNode?
                )
                lambda.firstArg = value
                return lambda
            }

            20 -> {
                // For case 20 the receiver is a Pair, and the body splits it into a drag input and
                // an extra value.
                val lambda = ShareContinuation(
                    secondArg as Function4<Any?, Any?, Any?, Any?, Any?>?,
                    thirdArg as DraggableNode?,
                    continuation,
                    20
                )
                lambda.firstArg = value
                return lambda
            }

            21 -> {
                // The receiver is the ScrollingScope that case 21 passes to the block while the
                // scrolling flag is set.
                val lambda = ShareContinuation(
                    secondArg as DefaultScrollableState?,
                    thirdArg as Function2<Any?, Any?, Any?>?,
                    continuation,
                    21
                )
                lambda.firstArg = value
                return lambda
            }

            // The state, priority and block are kept, and value is ignored. Case 22 makes its own
            // scope through coroutineScope, so it needs no receiver.
            22 -> return ShareContinuation(
                firstArg as DefaultScrollableState?,
                secondArg as MutatePriority?,
                thirdArg as Function2<Any?, Any?, Any?>?,
                continuation,
                22
            )

            23 -> {
                // The receiver is a NestedScrollScope. Case 23 merges it with the scrolling logic
                // into the callback that the scroll action receives.
                val lambda = ShareContinuation(secondArg as ScrollAction?, thirdArg as ScrollingLogic?, continuation, 23)
                lambda.firstArg = value
                return lambda
            }

            24 -> {
                // The logic and the block are copied, and the ScrollingScope receiver goes to
                // firstArg. Case 24 stores it on the logic before the block runs.
                val lambda = ShareContinuation(
                    secondArg as ScrollingLogic?,
                    thirdArg as Function2<Any?, Any?, Any?>?,
                    continuation,
                    24
                )
                lambda.firstArg = value
                return lambda
            }

            // Case 25 keeps the block in firstArg, so the receiver cannot be stored and is
            // dropped.
            25 -> return ShareContinuation(
                (firstArg as SuspendLambda?) as Function3<Any?, Any?, Any?, Any?>?,
                secondArg as PressGestureScope?,
                thirdArg as PointerInputChange?,
                continuation
            )

            26 -> {
                // The receiver scope goes to firstArg. Case 26 keeps it there across the job join
                // and later passes it to the block.
                val lambda = ShareContinuation(
                    secondArg as Job?,
                    (thirdArg as SuspendLambda?) as Function2<Any?, Any?, Any?>?,
                    continuation
                )
                lambda.firstArg = value
                return lambda
            }

            else -> return ShareContinuation(
                firstArg as SeekableTransitionState?,
                secondArg as MutableState?,
                thirdArg as FloatState?,
                continuation,
                27
            )
        }
    }

    /**
     * The receiver is cast to the type its case expects, so a wrong type throws ClassCastException
     * before any body runs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Cases whose create drops value still have the receiver cast here. For example, case 2
        // throws ClassCastException if p1 is not a CoroutineScope, even though the share body
        // never uses it.
        val receiver: Any? = when (caseIndex) {
            1, 12 -> p1 as ProduceStateScope?
            6 -> p1 as FlowCollector?
            19 -> p1 as DragInput?
            20 -> p1 as Pair<*, *>?
            21, 24 -> p1 as ScrollingScope?
            23 -> p1 as NestedScrollScope?
            else -> p1 as CoroutineScope?
        }
        // The body starts with a Unit result, which each label-0 branch checks through getOrThrow.
        return (create(receiver, p2 as Continuation<*>) as ShareContinuation).invokeSuspend(Result.success(Unit))
    }

    /**
     * The body is chosen by caseIndex, and inside it the step is chosen by resumeLabel. Label 0 is
     * the first entry, and higher labels are reached when a suspended call resumes this
     * continuation. Each label that follows a suspension first calls getOrThrow, so a failure
     * delivered on resume is thrown where the body stopped. Returning COROUTINE_SUSPENDED tells
     * the caller that this frame will be continued later through resumeWith, which calls
     * invokeSuspend again.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (caseIndex) {
            0 -> {
                // outcome is replaced with Unit only under label 1. Every path through label 0
                // therefore returns the suspended marker, whatever the task returned.
                var outcome: Any? = COROUTINE_SUSPENDED
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The scope is the invoke receiver that create stored in firstArg, and the
                        // task receives it as its first argument.
                        val scope = firstArg as CoroutineScope?
                        val task = secondArg as ScopedTask
                        val input = thirdArg as TaskInput?
                        resumeLabel = 1
                        // The task's own result is not checked; this body reports itself suspended.
                        task.invoke(scope, input, this)
                    }

                    // Reached when the task resumes this continuation. A failure in result is
                    // thrown, and otherwise case 0 finishes with Unit.
                    1 -> {
                        result.getOrThrow()
                        outcome = Unit
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return outcome
            }

            1 -> {
                // The flow and the context are read before the label switch, but only label 0 uses
                // them. After a resume they are read and not needed.
                val flow = thirdArg as Flow?
                val context = secondArg as CoroutineContext?
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val scope = firstArg as ProduceStateScope?
                        if (context == EmptyCoroutineContext) {
                            // Reached only for EmptyCoroutineContext. The flow is collected
                            // directly in the caller's coroutine, and each value goes through the
                            // setter built from the scope.
                            val collector = ValueSetter(scope, 0)
                            resumeLabel = 1
                            if (flow!!.collect(collector, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            // Any other context is entered through withContext, and a block
                            // carrying the flow and the scope collects there. Label 2 marks this
                            // path, but labels 1 and 2 resume the same way.
                            val block = SuspendBlock(flow, scope, null, 0)
                            resumeLabel = 2
                            if (CoroutineFunctions.withContext(context, block, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }

                    // Both collection paths end the body in the same way, so after a resume these
                    // labels only rethrow a failure before the body returns Unit.
                    1, 2 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            2 -> {
                // The intent and the activity are cast without null, so a missing one throws
                // before any settings are read.
                val intent = thirdArg as Intent
                val mainActivity = firstArg as MainActivity
                // Read before the label switch, so it is fetched again after resuming.
                val fileRepositoryLazy: Any? = mainActivity.lazyFirst
                val settings: Any?
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val settingsFlow =
                            ((mainActivity.lazySettings as Lazy<*>).value as SettingsRepository).settings
                        // The label is set before the first call, so a suspension resumes at label
                        // 1 with the emitted settings in result.
                        resumeLabel = 1
                        // Suspends until the settings flow emits and uses only the first value.
                        settings = FlowFunctions.first(settingsFlow, this)
                        if (settings === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    // After a resume, the settings value read by first arrives as the result, and
                    // the body continues with the same clearing and adding steps.
                    1 -> settings = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The list is cleared before the new URIs are added, so the items from this share
                // are kept.
                if ((settings as Settings).clearListOnShare) {
                    // Replaces the state's list with an empty one before the new items are added.
                    val uiState = ((mainActivity.lazyUiState as Lazy<*>).value as SharedFilesViewModel).uiState
                    // Compare-and-set is retried until no other update replaced the value between
                    // the read and the write, so concurrent changes are not overwritten.
                    while (true) {
                        // The value is read fresh on every pass, so a retry after a failed
                        // compareAndSet builds the cleared copy from the newer state.
                        val current = uiState.value
                        val cleared = SharedFilesUiState.copyDefault(
                            current as SharedFilesUiState?,
                            emptyList<Any?>(),
                            null,
                            null,
                            6
                        )
                        // The swap succeeds only if the state still holds current. If another
                        // update got in first, the loop reads the state again and rebuilds the
                        // copy.
                        if (uiState.compareAndSet(current, cleared)) {
                            break
                        }
                    }
                }
                // The action string was copied into the instance when it was created. For example,
                // ACTION_SEND with one stream URI calls addUri once, ACTION_SEND_MULTIPLE with
                // three URIs calls it three times, and any other action calls it zero times.
                val action = secondArg as String?
                var uriExtra: Any? = null
                // Any other action adds no URI, but the list may already have been cleared above.
                if (action == Intent.ACTION_SEND) {
                    // From API 34 the typed helper is used. Older versions use the untyped extra,
                    // and isInstance drops a missing or non-Uri value.
                    if (Build.VERSION.SDK_INT >= 34) {
                        // The helper returns the stream extra as a Uri, or null when there is
                        // none. A null result adds nothing.
                        uriExtra = IntentExtras.getStreamUri(intent)
                    } else {
                        // Below API 34 the untyped getter is used. It returns any Parcelable
                        // stored under EXTRA_STREAM, which the isInstance check below narrows to
                        // Uri.
                        val parcelableExtra: Parcelable? =
                            intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)
                        if (Uri::class.java.isInstance(parcelableExtra)) {
                            uriExtra = parcelableExtra
                        }
                    }
                    // uriExtra stays null when the extra is missing or is not a Uri, and then the
                    // repository is not touched.
                    val uri = uriExtra as Uri?
                    if (uri != null) {
                        ((fileRepositoryLazy as Lazy<*>).value as FileRepository).addUri(uri)
                    }
                } else if (action == Intent.ACTION_SEND_MULTIPLE) {
                    // A missing list adds nothing. Every element is cast to Uri, so a non-Uri
                    // element throws ClassCastException partway through the loop.
                    val uris: Iterable<*>? = if (Build.VERSION.SDK_INT >= 34) {
                        IntentExtras.getStreamUris(intent)
                    } else {
                        // The untyped list extra is read below API 34. Its elements are not
                        // type-checked until the cast inside the loop.
                        intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                    }
                    if (uris != null) {
                        for (uri in uris) {
                            // The lazy repository is resolved again for every element, and each
                            // URI is added in list order.
                            val repository = (fileRepositoryLazy as Lazy<*>).value as FileRepository
                            repository.addUri(uri as Uri)
                        }
                    }
                }
                // After the settings read nothing else suspends, so the share body returns Unit
                // directly on the same pass.
                return Unit
            }

            3 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // This scope owns the producer coroutine that the channel flow starts.
                        // Cancelling the scope therefore also stops the channel that feeds the
                        // collector.
                        val scope = firstArg as CoroutineScope?
                        val collector = secondArg as FlowCollector?
                        val channel = (thirdArg as ChannelFlow).produceImpl(scope)
                        resumeLabel = 1
                        // emitAllImpl sends the channel's elements to the collector and can
                        // suspend while it waits for more. Label 1 is reached once forwarding
                        // completes or fails.
                        if (FlowFunctions.emitAllImpl(collector, channel, true, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            4 -> {
                // The responder node is cast before the switch, so a null node throws even on
                // resume, although only label 0 uses it.
                val responderNode = firstArg as BringIntoViewResponderNode
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The content node owns the request queue and the animation that scrolls
                        // requested bounds into view. This body adds to that queue and starts the
                        // animation.
                        val contentNode = responderNode.contentInViewNode
                        // The calculator is kept as a provider, not as a rectangle, so every later
                        // call reads the bounds as they are at that moment.
                        val boundsProvider = BoundsCalculator(
                            responderNode,
                            secondArg as NodeCoordinator?,
                            thirdArg as RectProvider?
                        )
                        resumeLabel = 1
                        // Returns Unit without queuing when there are no bounds or the rectangle
                        // already counts as visible. resumeLabel is set first, so a suspension
                        // below resumes through label 1.
                        val bounds = boundsProvider.invoke() as Rect?
                        var outcome: Any?
                        if (bounds != null &&
                            !ContentInViewNode.isMaxVisibleDefault(contentNode, bounds, 0L, 0L, 3)
                        ) {
                            // The caller stays suspended on this continuation until the queued
                            // request is resumed or cancelled.
                            val continuation = CancellableContinuationImpl(1, intercepted())
                            // The continuation is made cancellable before it is queued, so
                            // cancelling the caller also reaches the registered cancellation
                            // handler.
                            continuation.initCancellability()
                            // The request pairs the bounds provider with the continuation. The
                            // queue later reads current bounds from it and resumes the caller when
                            // it is done.
                            val request = BringIntoViewRequest(boundsProvider, continuation)
                            val queue = contentNode.requestQueue
                            val requests = queue.requests
                            // The bounds are read a second time, after the visibility check. If
                            // they have become null, the caller is resumed at once and nothing is
                            // queued.
                            val requestBounds = boundsProvider.invoke() as Rect?
                            if (requestBounds == null) {
                                continuation.resumeWith(Result.success(Unit))
                            } else {
                                // The handler is registered before the request enters the queue,
                                // so a cancellation at any later point reaches the merged callback
                                // with this queue and request.
                                continuation.invokeOnCancellation(MergedCallback(10, queue, request))
                                // Walks the queued requests from the last one to the first.
                                val indices = 0 until requests.size
                                // Example: with three queued requests, first is 0 and index starts
                                // at 2, so the loop checks indices 2, 1 and 0. An empty queue
                                // gives first greater than index and skips the loop.
                                val first = indices.first
                                var index = indices.last
                                var inserted = false
                                if (first <= index) {
                                    while (true) {
                                        // Each queued request's bounds come from its own provider
                                        // at this moment, and a request whose bounds are null is
                                        // passed over.
                                        val otherBounds = (requests.content[index] as BringIntoViewRequest)
                                            .currentBounds.invoke() as Rect?
                                        if (otherBounds != null) {
                                            val intersection = requestBounds.intersect(otherBounds)
                                            // The intersection equals the new rectangle only when
                                            // the queued one contains it, and the new request then
                                            // goes right after that entry. For example, new bounds
                                            // (10, 10, 20, 20) inside queued (0, 0, 50, 50)
                                            // intersect to (10, 10, 20, 20).
                                            if (intersection == requestBounds) {
                                                requests.add(index + 1, request)
                                                inserted = true
                                                break
                                            }
                                            // Reached when neither rectangle contains the other.
                                            // If the queued request lies entirely inside the new
                                            // one, the walk moves on to older requests without
                                            // cancelling anything.
                                            if (intersection != otherBounds) {
                                                val cause = CancellationException(
                                                    "bringIntoView call interrupted by a newer, non-overlapping call"
                                                )
                                                var cancelIndex = requests.size - 1
                                                if (cancelIndex >= index) {
                                                    while (true) {
                                                        (requests.content[index] as BringIntoViewRequest)
                                                            .continuation.cancel(cause)
                                                        if (cancelIndex == index) {
                                                            break
                                                        }
                                                        cancelIndex--
                                                    }
                                                }
                                            }
                                        }
                                        // The walk stops after it checks the entry at index first,
                                        // which is the front of the queue.
                                        if (index == first) {
                                            break
                                        }
                                        index--
                                    }
                                }
                                // No queued request contains the new one, so it goes to the front
                                // of the queue, behind all existing entries in walk order.
                                if (!inserted) {
                                    requests.add(0, request)
                                }
                                // Starts an animation only when none is running, so one animation
                                // serves the whole queue.
                                if (!contentNode.isAnimationRunning) {
                                    // A running animation is left alone, and only an idle content
                                    // node has an animation launched here.
                                    contentNode.launchAnimation(0L)
                                }
                            }
                            // getResult is COROUTINE_SUSPENDED unless the continuation was already
                            // resumed, as on the null-bounds path. Any other result is reported as
                            // Unit.
                            outcome = continuation.getResult()
                            if (outcome !== COROUTINE_SUSPENDED) {
                                outcome = Unit
                            }
                        } else {
                            outcome = Unit
                        }
                        // Both the visible path and the queued path reach this check, and only a
                        // continuation that is still pending makes the body suspend.
                        if (outcome === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    // The queued continuation resumes here. It resumes either when the request is
                    // done or with a cancellation error, which getOrThrow throws to the caller.
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            5 -> {
                // The controller is cast without null, so a missing one throws before any flow is
                // built, even on resume.
                val controller = secondArg as ServerController
                val scope = firstArg as CoroutineScope?
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The connection's state flow and the settings flow from the controller's
                        // repository are the two inputs that are combined below.
                        val connectionState = controller.connection.stateFlow
                        val settings = controller.settingsRepository.settings
                        // Connection state and settings are combined, and distinctUntilChanged
                        // passes on only values that differ from the previous one.
                        val combiner = CombineLambda(3, null)
                        val combined = FlowFunctions.distinctUntilChanged(
                            CombineFlow(connectionState, settings, combiner)
                        )
                        // The collector gets the controller, the scope and the status listener. It
                        // runs once for each distinct combined value.
                        val collector = CollectorLambda(controller, scope, thirdArg as StatusListener?, 2)
                        // Cleared before the long-running collection, so this frame no longer
                        // references the scope.
                        firstArg = null
                        resumeLabel = 1
                        // collect returns only when the combined flow completes or fails, so label
                        // 1 is reached only at that point.
                        if (combined.collect(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            6 -> {
                // The data store is read before the switch because labels 0, 1 and 2 all use it
                // again after their suspensions.
                val dataStore = thirdArg as DataStoreImpl
                val collector: FlowCollector?
                val state: DataStoreState?
                when (resumeLabel) {
                    // Labels 0 and 1 share the code after the read. Label 0 performs the read, and
                    // label 1 takes the read's value from result after a suspension.
                    0, 1 -> {
                        val readResult: Any?
                        if (resumeLabel == 0) {
                            result.getOrThrow()
                            // The collector is taken from the receiver slot and written back to
                            // firstArg, so it survives the read suspension.
                            collector = firstArg as FlowCollector?
                            firstArg = collector
                            resumeLabel = 1
                            // The current state is read in the data store's own coroutine context
                            // rather than the caller's.
                            readResult = CoroutineFunctions.withContext(
                                dataStore.scope.coroutineContext,
                                DataStoreLambda(dataStore, null, 2),
                                this
                            )
                            if (readResult === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            // On resume after the read, the collector comes back from firstArg,
                            // and the read's value arrives in result.
                            collector = firstArg as FlowCollector?
                            readResult = result.getOrThrow()
                        }
                        // Data is emitted. ReadExceptionState rethrows the stored read error.
                        // FinalState ends the flow without emitting. UninitializedState and
                        // StaleState throw IllegalStateException, and any other state throws
                        // UnmatchedBranchException.
                        state = readResult as DataStoreState?
                        if (state !is Data) {
                            if (state is UninitializedState) {
                                throw IllegalStateException(
                                    "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                                )
                            }
                            if (state is ReadExceptionState) {
                                throw state.readException
                            }
                            if (state is FinalState) {
                                return Unit
                            }
                            if (state is StaleState) {
                                throw IllegalStateException(
                                    "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                                )
                            }
                            throw UnmatchedBranchException(0)
                        }
                        // The current value is emitted before the update flow is collected. The
                        // collector therefore sees the initial value first.
                        val value = state.value
                        firstArg = collector
                        // The emitted state is kept across the emit suspension and passed to
                        // StateLambda in the update chain below.
                        secondArg = state
                        // The label is set before emit, so a suspension resumes at label 2 and
                        // restores the collector and the state from the slots.
                        resumeLabel = 2
                        if (collector!!.emit(value, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    2 -> {
                        // After emit resumes, the state and the collector are taken back from
                        // secondArg and firstArg, and the update chain is then built from them.
                        state = secondArg as Data?
                        collector = firstArg as FlowCollector?
                        result.getOrThrow()
                    }

                    3 -> {
                        // Label 3 follows the update collection. Once getOrThrow passes, the flow
                        // ends with Unit.
                        result.getOrThrow()
                        return Unit
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The update chain is built over the in-memory cache flow. OperatorFlow attaches
                // CompletionLambda around the transformed flow.
                val cacheFlow = dataStore.inMemoryCache.flow as MutableStateFlow
                val readLambda = DataStoreLambda(dataStore, null, 0)
                val mapped = TransformFlow(0, readLambda, cacheFlow)
                val step = FlowStepLambda(2, null, 2)
                val stepped = TransformFlow(2, mapped, step)
                val stateLambda = StateLambda(2, state, null)
                val filtered = TransformFlow(stepped, stateLambda)
                val wrapped = LambdaFlow(3, filtered)
                val onCompletion = CompletionLambda(dataStore, null)
                val updates = OperatorFlow(wrapped, onCompletion)
                // Both slots are cleared before the long collection, so this frame no longer holds
                // the collector or the state.
                firstArg = null
                secondArg = null
                resumeLabel = 3
                // A ThrowingCollector rethrows its stored error instead of collecting.
                if (collector is ThrowingCollector) {
                    throw collector.error
                }
                // Collecting the updates is the last step, and once it returns without suspending
                // the body ends with Unit, whatever collect produced.
                val emitResult = updates.collect(collector, this)
                return if (emitResult === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else Unit
            }

            7 -> {
                // The data store is cast without null before the switch, so a missing store throws
                // on every entry.
                val dataStore = secondArg as DataStoreImpl
                val outcome: Any?
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The receiver scope must be non-null here, because its coroutine context
                        // is sent with the update.
                        val scope = firstArg as CoroutineScope
                        // The deferred travels inside the message and is awaited below, so the
                        // caller's result is whatever completes it.
                        val ack = CoroutineFunctions.completableDeferred()
                        // The cached state is read without suspending, and it decides the state
                        // sent in the message.
                        val currentState = dataStore.inMemoryCache.currentState()
                        // A Data state is sent as StaleState with the same version, and every
                        // other state is sent unchanged. The write side receives the version this
                        // caller saw.
                        val messageState = if (currentState is Data) StaleState(currentState.version) else currentState
                        val update = UpdateMessage(
                            (thirdArg as SuspendLambda?) as Function2<Any?, Any?, Any?>?,
                            ack,
                            messageState,
                            scope.coroutineContext
                        )
                        val actor = dataStore.writeActor
                        // trySend never suspends. A closed queue rethrows its close cause, or
                        // ClosedSendChannelException when it closed without one. A non-closed
                        // failure becomes IllegalStateException.
                        val sendResult = (actor.messageQueue as Channel).trySend(update)
                        if (sendResult is ChannelResultClosed) {
                            val cause = ChannelResults.exceptionOrNull(sendResult)
                            throw cause ?: ClosedSendChannelException("Channel was closed normally")
                        }
                        if (sendResult is ChannelResultFailed) {
                            throw IllegalStateException("Check failed.")
                        }
                        // Only the call that moves the pending count from 0 to 1 launches the
                        // consumer. Messages sent while the count is above zero are left to a
                        // consumer already launched.
                        if (((actor.remainingMessages as AtomicIntHolder).value as AtomicInteger).getAndIncrement() == 0) {
                            // The consumer coroutine is launched in the actor's own scope, not the
                            // caller's, so the caller's cancellation does not stop it.
                            CoroutineFunctions.launch(actor.scope as CoroutineScope?, null, SuspendBlock(17, actor, null), 3)
                        }
                        resumeLabel = 1
                        // The update's result comes from the acknowledgement. If await suspends,
                        // outcome is COROUTINE_SUSPENDED and is returned as such.
                        outcome = ack.await(this)
                    }

                    // On resume, the acknowledged value or its failure arrives here. A failure is
                    // thrown to the caller.
                    1 -> outcome = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The same outcome is returned whether await finished at once, is still pending,
                // or resumed later.
                return outcome
            }

            8 -> {
                // The request is read before the switch but is only needed under label 0 to build
                // the loader block.
                val request = secondArg as LoadRequest?
                val outcome: Any?
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val scope = firstArg as CoroutineScope?
                        val registry = DispatcherRegistry.instance
                        // The loader runs on the immediate main dispatcher and the caller suspends
                        // until the deferred completes.
                        val deferred = CoroutineFunctions.async(
                            scope,
                            MainDispatcherHolder.dispatcher.immediate,
                            SuspendBlock(thirdArg as Loader?, request, null, 18),
                            2
                        )
                        // The label is set before await, so when the loader has not finished the
                        // suspended marker becomes outcome and the loader's result later arrives
                        // under label 1.
                        resumeLabel = 1
                        outcome = deferred.await(this)
                    }

                    1 -> outcome = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return outcome
            }

            9 -> {
                // Runs the start callback, then the body; the finish callback runs after success and failure.
                val task = secondArg as LifecycleTask
                // failure holds an error caught at any stage, runBody records that onStart passed,
                // and finished records that the body completed. Each resume rebuilds these from
                // the label.
                var failure: Throwable? = null
                var runBody = false
                var finished = false
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        try {
                            val onStart = task.onStart
                            if (onStart != null) {
                                // The label is set only when onStart exists. A missing onStart
                                // goes straight to the body under label 0.
                                resumeLabel = 1
                                if (onStart.invoke(this) === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                            }
                            runBody = true
                        } catch (t: Throwable) {
                            failure = t
                        }
                    }

                    // Resumed from onStart. A failure is caught rather than thrown, so the body is
                    // skipped but onFinish still runs.
                    1 -> try {
                        result.getOrThrow()
                        runBody = true
                    } catch (t: Throwable) {
                        failure = t
                    }

                    // Resumed from the body. Success marks it finished, and a failure is kept for
                    // the onFinish path.
                    2 -> try {
                        result.getOrThrow()
                        finished = true
                    } catch (t: Throwable) {
                        failure = t
                    }

                    3 -> {
                        // Resumed from onFinish after a successful body. A failure thrown by
                        // onFinish itself propagates from here.
                        result.getOrThrow()
                        return Unit
                    }

                    4 -> {
                        // The stored error is read before getOrThrow. If onFinish itself failed,
                        // its error is thrown instead of the stored one.
                        val pending = firstArg as Throwable
                        result.getOrThrow()
                        throw pending
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The body runs only if onStart is absent or completed without throwing. If
                // onStart throws, the body is skipped and onFinish still runs.
                if (runBody) {
                    try {
                        val body = thirdArg as TaskBody
                        resumeLabel = 2
                        if (body.run(task, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        finished = true
                    } catch (t: Throwable) {
                        failure = t
                    }
                }
                // On failure the error is stored in firstArg under label 4, so it can be rethrown
                // after onFinish resumes.
                if (!finished) {
                    // Every path that leaves finished false records an error first, so failure is
                    // non-null here.
                    val error = failure!!
                    val onFinish = task.onFinish
                    if (onFinish != null) {
                        firstArg = error
                        resumeLabel = 4
                        if (onFinish.invoke(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    // Reached when onFinish is missing or returns without suspending, and the
                    // original error is thrown to the caller.
                    throw error
                }
                // On success, a missing onFinish ends the task with Unit.
                val onFinish = task.onFinish ?: return Unit
                // Example: when onStart, the body and onFinish all suspend and succeed, the body
                // passes through labels 1, 2 and 3 in that order.
                resumeLabel = 3
                if (onFinish.invoke(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }

            10 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val sheetState = firstArg as ClosableState
                        resumeLabel = 1
                        // Label 1 is set before hide, so the body resumes there once the sheet has
                        // finished hiding.
                        if (sheetState.hide(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Navigation happens only after the sheet has finished hiding. If hide throws, the
                // navigation is skipped.
                val navController = secondArg as NavController
                val route = thirdArg as String
                val builder = NavOptionsLambda(7)
                // The navigation options come from the builder lambda, and navigation runs on the
                // same pass as a hide that did not suspend.
                NavController.navigateDefault(navController, route, NavOptionsBuilders.navOptions(builder), 4)
                return Unit
            }

            11 -> {
                // Reads every item of the channel and advances the global snapshot when it has modifications.
                val channel: ReceiveChannel?
                var iterator: ChannelIterator? = null
                // hasNext holds either a Boolean or COROUTINE_SUSPENDED while the iterator waits
                // for the next item.
                var hasNext: Any? = null
                var failure: Throwable? = null
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val source = thirdArg as Channel?
                        channel = source
                        try {
                            // The iterator is driven by hand, so the channel and the iterator can
                            // be saved in the slots across each hasNext suspension.
                            val firstIterator = ChannelIteratorImpl(source)
                            iterator = firstIterator
                            firstArg = channel
                            secondArg = iterator
                            resumeLabel = 1
                            hasNext = firstIterator.hasNext(this)
                            if (hasNext === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } catch (t: Throwable) {
                            failure = t
                        }
                    }

                    1 -> {
                        iterator = secondArg as ChannelIterator?
                        channel = firstArg as ReceiveChannel?
                        try {
                            // A failure on resume is caught instead of thrown, so the channel is
                            // still cancelled with it at the end of the body.
                            hasNext = result.getOrThrow()
                        } catch (t: Throwable) {
                            failure = t
                        }
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (failure == null) {
                    while (true) {
                        var current: ChannelIteratorImpl? = null
                        var hasChanges = false
                        try {
                            // false means the channel is closed and has no items left. The loop
                            // then ends and the channel is cancelled with no cause.
                            if (!(hasNext as Boolean)) {
                                break
                            }
                            current = iterator as ChannelIteratorImpl?
                            iterator = current
                            // next only takes the item, and its value is not used. Each item only
                            // leads to the snapshot check below.
                            current!!.next()
                            // The sent flag is cleared before the modified set is checked, on
                            // every item.
                            GlobalSnapshotManager.sent.set(false)
                            // The set of modified states is read under Snapshots.lock. The global
                            // snapshot advances only when that set is non-empty.
                            hasChanges = synchronized(Snapshots.lock) {
                                val modified = Snapshots.globalSnapshot.modified
                                modified != null && modified.isNotEmpty()
                            }
                        } catch (t: Throwable) {
                            failure = t
                            break
                        }
                        if (hasChanges) {
                            try {
                                // Advancing applies the global snapshot's pending changes. A throw
                                // ends the loop, and the channel is cancelled with that error.
                                Snapshots.advanceGlobalSnapshot()
                            } catch (t: Throwable) {
                                failure = t
                                break
                            }
                        }
                        try {
                            firstArg = channel
                            secondArg = iterator
                            resumeLabel = 1
                            // The iterator and channel are spilled to firstArg and secondArg.
                            // Label 1 restores them when hasNext resumes.
                            hasNext = current!!.hasNext(this)
                            if (hasNext === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } catch (t: Throwable) {
                            failure = t
                            break
                        }
                    }
                    // Normal end of the channel cancels it with no cause.
                    if (failure == null) {
                        channel!!.cancel(null)
                        return Unit
                    }
                }
                // The failure is rethrown, and the finally block cancels the channel with that
                // error as the exception leaves.
                val error: Throwable = failure!!
                try {
                    throw error
                } finally {
                    ChannelCleanup.cancelConsumed(channel, error)
                }
            }

            12 -> {
                // The transition is read before the switch but is used only under label 0, for the
                // snapshot function and the collector.
                val transition = secondArg as Transition?
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val scope = firstArg as ProduceStateScope?
                        val changes = SnapshotFlows.snapshotFlow(MergedFunction(17, transition))
                        val collector = CollectorLambda(scope, transition, thirdArg as MutableState?, 3)
                        resumeLabel = 1
                        // The body returns Unit only after this collection ends, so it stays
                        // active as long as the flow emits.
                        if (changes.collect(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            13 -> {
                // It is a var because label 1 reassigns it from secondArg after the lock
                // suspension.
                var stateBase = thirdArg as TransitionStateBase?
                val mutex: Mutex
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The cast succeeds only for a SeekableTransitionState. Any other
                        // transition state throws ClassCastException before any observation
                        // starts.
                        val seekable = stateBase as SeekableTransitionState
                        ((SeekableObserver.observerLazy as Lazy<*>).value as SnapshotStateObserver)
                            .observeReads(seekable, SeekableObserver.onChanged, seekable.observerBlock)
                        // The mutex and the state are saved in firstArg and secondArg before
                        // locking, because locking can suspend and label 1 has to restore both.
                        mutex = seekable.mutex
                        firstArg = mutex
                        secondArg = stateBase
                        resumeLabel = 1
                        // The lock is held while currentState is updated and the pending
                        // continuation is resumed. The finally block releases it even if resuming
                        // throws.
                        if (mutex.lock(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        stateBase = secondArg as TransitionStateBase?
                        mutex = firstArg as Mutex
                        result.getOrThrow()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    val seekable = stateBase as SeekableTransitionState
                    // currentState is set to the target value while the lock is held.
                    seekable.currentState = seekable.targetStateHolder.value
                    // A caller waiting on this state is resumed with the target value as its
                    // result.
                    val pending = seekable.pendingContinuation
                    if (pending != null) {
                        (pending as Continuation<Any?>).resumeWith(Result.success(seekable.targetStateHolder.value))
                    }
                    // Cleared after resuming, so the same continuation is never resumed a second
                    // time through this field.
                    seekable.pendingContinuation = null
                } finally {
                    mutex.unlock(null)
                }
                return Unit
            }

            14 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val scope = firstArg as CoroutineScope?
                        val state = secondArg as State
                        // The flow emits the state's value through the reader each time it
                        // changes, and each value is handed to the animation target with the
                        // scope.
                        val changes = SnapshotFlows.snapshotFlow(StateReader(state, 1))
                        val collector = ScopedCollector(4, thirdArg as AnimationTarget?, scope)
                        resumeLabel = 1
                        if (changes.collect(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            15 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The source is cast without null, so a missing interaction source throws
                        // before any event is emitted.
                        val source = firstArg as MutableInteractionSource
                        val interaction = secondArg as PressEvent?
                        resumeLabel = 1
                        // Label 1 is set before emit, so the body resumes there and disposes the
                        // handle once the event has been emitted.
                        if (source.emit(interaction, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The handle is disposed only after the emit completes. If the emit throws, this
                // body does not reach dispose.
                val handle = thirdArg as DisposableHandle?
                handle?.dispose()
                return Unit
            }

            16 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The source is cast without null, so a missing interaction source throws
                        // before the release event is emitted.
                        val source = firstArg as MutableInteractionSource
                        val interaction = secondArg as ReleaseEvent?
                        resumeLabel = 1
                        // Label 1 is set before emit. After the release event is emitted, the
                        // handle is disposed on that resume.
                        if (source.emit(interaction, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The handle is disposed only after the emit completes. If the emit throws, this
                // body does not reach dispose.
                val handle = thirdArg as DisposableHandle?
                handle?.dispose()
                return Unit
            }

            17 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val block = secondArg as Function2<Any?, Any?, Any?>
                        val value = firstArg
                        resumeLabel = 1
                        // The block receives the captured value from firstArg, not a scope. A
                        // failure from it skips the cancel below.
                        if (block.invoke(value, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The scope is cancelled with GestureCancellationException only after the block
                // returns normally.
                CoroutineFunctions.cancel(thirdArg as CoroutineScope?, GestureCancellationException())
                return Unit
            }

            18 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val scope = firstArg as CoroutineScope?
                        val runningJob = Ref.ObjectRef<Any?>()
                        val changes = SnapshotFlows.snapshotFlow(secondArg as Function0<*>?)
                        val collector = CollectorLambda(
                            runningJob,
                            scope,
                            thirdArg as Function2<Any?, Any?, Any?>?,
                            4
                        )
                        resumeLabel = 1
                        // The body stays suspended for as long as the snapshot flow is collected,
                        // and label 1 is reached only when collection ends.
                        if (changes.collect(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            19 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The receiver is the drag input that create put into firstArg. It is
                        // passed to the block as the second argument.
                        val dragInput = firstArg as DragInput?
                        val block = secondArg as SuspendLambda?
                        val dragScope = (thirdArg as DraggableNode).dragScope
                        resumeLabel = 1
                        // The block runs with the node's drag scope as its receiver and the drag
                        // input as its parameter.
                        if ((block as Function3<Any?, Any?, Any?, Any?>).invoke(dragScope, dragInput, this) ===
                            COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            20 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The pair's first element is the drag input and its second is passed
                        // through to the block unchanged.
                        val pair = firstArg as Pair<*, *>
                        val dragInput = pair.first as DragInput?
                        val extra = pair.second
                        // The block is cast without null, so a missing block throws before the
                        // node's drag scope is read.
                        val block = secondArg as Function4<Any?, Any?, Any?, Any?, Any?>
                        // The drag scope is read from the node when the body starts, not when the
                        // lambda is created.
                        val dragScope = (thirdArg as DraggableNode).dragScope
                        resumeLabel = 1
                        if (block.invoke(dragScope, dragInput, extra, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            21 -> {
                // isScrollingState is true only while the block runs. Both the failure path and
                // the success path reset it to false.
                val inProgress = (secondArg as DefaultScrollableState).isScrollingState
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The scroll scope is the receiver that create put into firstArg, and the
                        // block below receives it.
                        val scrollScope = firstArg as ScrollingScope?
                        inProgress.setValue(true)
                        try {
                            // The block runs with the scroll scope as its receiver while the flag
                            // is true.
                            val block = thirdArg as Function2<Any?, Any?, Any?>
                            resumeLabel = 1
                            if (block.invoke(scrollScope, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } catch (t: Throwable) {
                            inProgress.setValue(false)
                            throw t
                        }
                    }

                    // Resumed from a suspended block. A failure delivered here also clears the
                    // flag before it is thrown.
                    1 -> try {
                        result.getOrThrow()
                    } catch (t: Throwable) {
                        inProgress.setValue(false)
                        throw t
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                inProgress.setValue(false)
                return Unit
            }

            22 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val scrollableState = firstArg as DefaultScrollableState
                        // The mutator mutex orders scroll mutations by priority, and the inner
                        // body runs under it.
                        val mutatorMutex = scrollableState.mutatorMutex
                        // The state's own scroll scope is handed to the mutate lambda as the
                        // receiver for the inner body.
                        val scrollScope = scrollableState.scrollScope
                        val priority = secondArg as MutatePriority?
                        val inner = ShareContinuation(
                            scrollableState,
                            thirdArg as Function2<Any?, Any?, Any?>?,
                            null,
                            21
                        )
                        resumeLabel = 1
                        // The inner case-21 lambda, built with a null completion, runs inside a
                        // new coroutineScope through the mutate lambda with the given priority.
                        if (CoroutineFunctions.coroutineScope(
                                MutateLambda(priority, mutatorMutex, inner, scrollScope, null),
                                this
                            ) === COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            23 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val nestedScope = firstArg as NestedScrollScope?
                        val action = secondArg as ScrollAction
                        val logic = thirdArg as ScrollingLogic?
                        val callback = MergedCallback(11, nestedScope, logic)
                        resumeLabel = 1
                        // The action receives a callback that merges the nested scroll scope and
                        // the logic. The body waits for the action to finish.
                        if (action.invoke(callback, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            24 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        val scrollScope = firstArg as ScrollingScope?
                        val logic = secondArg as ScrollingLogic
                        // The scroll scope is stored on logic before the block runs with
                        // logic.nestedScope as its receiver.
                        logic.outerScope = scrollScope
                        // The block is cast without null, so a missing block throws after
                        // outerScope has been set.
                        val block = thirdArg as Function2<Any?, Any?, Any?>
                        // The logic's nested scope, not the outer scroll scope, is passed to the
                        // block as its receiver.
                        val nestedScope = logic.nestedScope
                        resumeLabel = 1
                        if (block.invoke(nestedScope, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            25 -> {
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The block comes from firstArg, which is why create for case 25 copies
                        // all three slots and drops the receiver.
                        val block = firstArg as SuspendLambda?
                        val pressScope = secondArg as PressGestureScope?
                        val position = (thirdArg as PointerInputChange).position
                        // The pointer position is wrapped in an Offset before it is passed to the
                        // block.
                        val offset = Offset(position)
                        resumeLabel = 1
                        if ((block as Function3<Any?, Any?, Any?, Any?>).invoke(pressScope, offset, this) ===
                            COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            26 -> {
                val scope: CoroutineScope?
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        scope = firstArg as CoroutineScope?
                        val job = secondArg as Job
                        // The scope is written back to firstArg, so it survives the join
                        // suspension and label 1 can restore it.
                        firstArg = scope
                        resumeLabel = 1
                        // join suspends until the job completes. A failure delivered on resume is
                        // thrown before the block starts.
                        if (job.join(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        scope = firstArg as CoroutineScope?
                        result.getOrThrow()
                    }

                    2 -> {
                        // Label 2 follows the block and ends the body once getOrThrow passes.
                        result.getOrThrow()
                        return Unit
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The block starts only after join returns. firstArg is cleared so the scope is
                // held only as a local during the call.
                val block = thirdArg as SuspendLambda?
                firstArg = null
                resumeLabel = 2
                if ((block as Function2<Any?, Any?, Any?>).invoke(scope, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }

            else -> {
                // The state holds the back-stack list, and the entry to seek toward is taken from
                // that list.
                val backStack: State = secondArg as MutableState
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The entry just below the top of the back stack is used. Example: for a
                        // stack [A, B, C] the size is 3, the index is 1, and the entry is B. A
                        // stack with fewer than two entries throws IndexOutOfBoundsException.
                        val entry = (backStack.value as List<*>)[(backStack.value as List<*>).size - 2] as NavBackStackEntry?
                        val transitionState = firstArg as SeekableTransitionState
                        // The fraction is read once, before seeking.
                        val fraction = (thirdArg as FloatState).getFloatValue()
                        resumeLabel = 1
                        // seekTo moves the seekable transition toward the chosen entry by the
                        // given fraction. The body resumes at label 1 when that call completes.
                        if (transitionState.seekTo(fraction, entry, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    // A failure from seekTo is thrown here, and otherwise the body ends with Unit.
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
        }
    }
}
