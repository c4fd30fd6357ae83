/*
 * Runs one of several suspend blocks, chosen by kind when the object is built; each constructor
 * fixes a kind and stores its arguments in the generic slots source, target, item and pending,
 * which invoke casts back for that kind. Kinds 0 and 1 drive sharing of an upstream flow into
 * shared state: kind 1 applies a start policy and, for command-driven policies, hands each command
 * to a new kind 0 instance carrying the same upstream, state and initial value. Kind 2 keeps one
 * current entry in an atomic reference while a block runs. The remaining kinds drive animation
 * frames, a text classifier lookup, a scroll capture and a progress animation.
 */
package app.flow

import app.compose.runner.j1_2
import app.compose.runner.m3_2
import a1.o2_2
import android.graphics.Rect
import android.view.ScrollCaptureSession
import android.view.textclassifier.TextClassifier
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.SharingCommand
import p2.p1_2
import s.t1_2

/**
 * Several suspend blocks merge into this class; the [kind] field records which of the
 * block shapes this instance represents.
 */
class CollectBlock private constructor(
    val kind: Int,
    val source: Any?,
    val target: Any?,
    val item: Any?,
    val pending: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Kind 5 holds the state in source and the animation in target, and expects a CoroutineScope
     * as the argument to invoke.
     */
    constructor(state: j1_2, animation: s.f0_2) : this(5, state, animation, null, null)

    /**
     * Kind 0 keeps the initial value in pending, where a reset command compares it by identity
     * against FlowBuilders.noValue.
     */
    constructor(upstream: FlowSource, shared: SharedState, initialValue: Any?) :
        this(0, upstream, shared, null, initialValue)

    /**
     * Kind 1 keeps the start policy in pending and the initial value in item, and invoke forwards
     * that value to the kind 0 instance it builds.
     */
    constructor(started: FlowSnapshot, upstream: FlowSource, shared: SharedState, initialValue: Any?) :
        this(1, upstream, shared, initialValue, started)

    /**
     * The caller picks the kind here, so the argument types must match the casts that invoke makes
     * for that kind, or a ClassCastException is thrown.
     */
    constructor(item: Any?, pending: Any?, source: Any?, target: Any?, kind: Int) :
        this(kind, source, target, item, pending)

    constructor(pending: Any?, source: Any?, target: Any?, kind: Int) :
        this(kind, source, target, null, pending)

    constructor(holder: s0.p_2, block: suspend (Any?) -> Any?) : this(6, holder, block, null, null)

    /**
     * Kind 2 stores the reference in source, the block in target and the factory in pending.
     */
    constructor(factory: (Any?) -> Any?, reference: AtomicReference<Any?>, block: suspend (Any?) -> Any?) :
        this(2, reference, block, null, factory)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(arg: Any?): Any? {
        // Any kind other than 0 to 7 takes the else branch.
        return when (kind) {
            0 -> {
                val shared = target as SharedState
                // SharingCommand ordinals are START 0, STOP 1 and STOP_AND_RESET_REPLAY_CACHE 2,
                // so a plain STOP does nothing here.
                when ((arg as SharingCommand).ordinal) {
                    0 -> (source as FlowSource).collect(shared)
                    2 -> {
                        // Without an initial value the replay cache is emptied; with one the
                        // state goes back to it.
                        if (pending === FlowBuilders.noValue) {
                            shared.resetReplayCache()
                        } else {
                            shared.replace(null, pending)
                        }
                    }
                }
                Unit
            }
            1 -> {
                val upstream = source as FlowSource
                val shared = target as SharedState
                val started = pending as FlowSnapshot
                // Policies are compared by identity, so only these exact sentinel objects take the
                // first and last branches.
                if (started === SharedSentinels.immediate) {
                    upstream.collect(shared)
                } else if (started !== SharedSentinels.onFirstSubscriber) {
                    // Any other policy supplies its own command flow, built from
                    // shared.observers().
                    val commands = FlowBuilders.asSource(started.commandsFor(shared.observers()))
                    val onCommand = CollectBlock(upstream, shared, item)
                    FlowBuilders.withCapacity(
                        bb.k_2(CommandHandler(onCommand, null), commands, EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND),
                        0,
                    ).collect(bb.u_2.e)
                } else {
                    // Wait for the first subscriber before collecting
                    FlowBuilders.awaitFirst(shared.observers(), SubscriberCondition(2, null))
                    upstream.collect(shared)
                }
                Unit
            }
            2 -> {
                val reference = source as AtomicReference<Any?>
                val scope = arg as CoroutineScope
                val job = xa.c0_2.r(scope.coroutineContext)
                val value = (pending as (Any?) -> Any?).invoke(scope)
                val entry = o1.t_2(job, value)
                // The new entry pairs the scope's job with the factory's result and replaces the
                // previous entry in one atomic step, after which the previous entry's job is
                // passed to xa.c0_2.k.
                val previous = reference.getAndSet(entry) as o1.t_2?
                if (previous != null) {
                    xa.c0_2.k(previous.a)
                }
                // The block receives the factory's value, and the finally clause runs whether the
                // block returns or throws.
                try {
                    (target as suspend (Any?) -> Any?).invoke(entry.b)
                } finally {
                    // Clear the slot unless a newer entry has replaced this one
                    while (!reference.compareAndSet(entry, null) && reference.get() === entry) {
                    }
                }
            }
            3 -> xa.c0_2.l(
                o2_2(arg as p2.n0_2, pending as (Any?) -> Any?, source as q0.b_2, target as q0.m_2, null, 5)
            )
            4 -> {
                val animation = pending as s.c_2
                // Nothing runs when item already equals animation.e's value, and the branch then
                // returns Unit.
                if (item != animation.e.value) {
                    s.c_2.b(animation, item, (source as j1_2).value as s.j)
                    ((target as j1_2).value as ((Any?) -> Any?)?)?.invoke(animation.c())
                }
                Unit
            }
            5 -> {
                val scope = arg as CoroutineScope
                val scale = Ref.FloatRef()
                scale.element = 1.0f
                // The loop has no break, so invoke ends only when something throws.
                while (true) {
                    // Scale starts at 1.0 and is passed as a Ref, so the zero check below sees any
                    // value written during this call.
                    val frame = h0.b0_2(source as j1_2, target as s.f0_2, scale, scope, 5)
                    // An element under this key cannot be used on the frame path
                    if (coroutineContext[p1_2.e] != null) {
                        throw ClassCastException()
                    }
                    a1.z_2.u(coroutineContext).a(frame)
                    // At a zero scale, wait on the scope's flow before the next frame
                    if (scale.element == 0.0f) {
                        FlowBuilders.awaitFirst(a1.z_2.E(m4.a_2(10, scope)), s.e0_2(2, null))
                    }
                }
            }
            6 -> {
                val holder = source as s0.p_2
                val lock = holder.e
                // The lock taken here is released in the finally clause even if the lookup throws.
                lock.d()
                // Reuse the cached classifier unless it is missing or destroyed
                val classifier = try {
                    val cached = holder.f
                    if (cached != null && !cached.isDestroyed) {
                        cached
                    } else {
                        xa.c0_2.L(300L, i6.f_2(3, holder, null)) as TextClassifier?
                    }
                } finally {
                    lock.f(null)
                }
                xa.c0_2.L(200L, m3_2(classifier, target as suspend (Any?) -> Any?, null))
            }
            7 -> {
                val capture = item as v2.c_2
                val session = pending as ScrollCaptureSession
                val rect = source as Rect
                // The Rect is copied field by field into l3.k_2, and the result is converted by
                // v1.w_2.x before it reaches the consumer.
                val bounds = l3.k_2(rect.left, rect.top, rect.right, rect.bottom)
                val result = v2.c_2.a(capture, session, bounds) as l3.k_2
                (target as Consumer<Any?>).accept(v1.w_2.x(result))
                Unit
            }
            else -> {
                val destination = source as y4.h_2
                val owner = pending as s.z0_2
                val scope = arg as CoroutineScope
                val current = owner.g
                val progress = owner.l
                // If owner.g's value is not yet the destination, owner.i (when set) is launched
                // through owner.o; otherwise progress is animated back to 0.
                if (current.value != destination) {
                    val step = owner.i
                    if (step != null) {
                        s.o0_2.a(owner.o, s.t0_2(step, owner, destination, null))
                    }
                } else {
                    // Dividing by 1,000,000 turns a nanosecond value into milliseconds:
                    // 300,000,000 gives 300, and a progress of 0.5 then gives a spec duration of
                    // 150.
                    val durationMillis = ((target as t1_2).l.value as Number).toLong() / 1000000
                    val start = progress.g()
                    val spec = s.d_2.p((progress.g() * durationMillis).toInt(), 6, null)
                    s.d_2.e(
                        start,
                        0.0f,
                        animationSpec = spec,
                        block = o3.c_2(scope, owner, destination, 4),
                    )
                }
                Unit
            }
        }
    }
}
