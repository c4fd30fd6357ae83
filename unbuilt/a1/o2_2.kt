/*
 * Holds eight coroutine bodies in one two-argument suspend lambda, with the body picked by the
 * case tag set at construction. Each constructor stores its captured values in the shared slots g,
 * h, i, j_2 and k. create copies those slots into a fresh instance, with label 0, and for some
 * cases stores the first argument in a slot. invoke then runs invokeSuspend, which switches first
 * on the case and then on the label f. Before every suspending call a body writes what it needs
 * later into the slots and sets f, and the resume branch reads them back. Case 0 registers and
 * later unregisters a recomposer around a running block, case 6 moves a transition to a target
 * state, and the rest collect flows or hand values to suspending calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package a1

import android.graphics.Bitmap
import android.view.View
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Suspend lambda running one of several bodies, chosen by [e]. [f] is the resume point;
 * [g], [h], [i], [j_2] and [k] hold the captured values and the state kept across suspensions.
 */
class o2_2 : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume label. It is 0 on first entry and is set to the next stage number before each
     * suspending call. A value the current case does not expect throws the "resume before invoke"
     * error.
     */
    @JvmField
    var f: Int = 0

    /**
     * Case tag chosen by the constructor. The constructors for cases 0, 3, 6 and 7 fix it, and the
     * others take it from caseTag. In create, any tag outside 0..7 falls into the else branch,
     * which builds a case-8 instance.
     */
    @JvmField
    val e: Int

    /**
     * In case 0 this holds the recomposer. In case 3 it first holds the lambda's first argument
     * and later the items list. In case 6 it keeps the transition while the mutex is awaited.
     */
    @JvmField
    var i: Any? = null

    /**
     * Captured value that does not change. Its type depends on the case, and create casts it back
     * to that type.
     */
    @JvmField
    val j_2: Any?

    @JvmField
    val k: Any?

    @JvmField
    var g: Any? = null

    /**
     * For cases 0, 5, 7 and 8, create writes the lambda's first argument here. Bodies also use it
     * to carry state across a suspension, such as the runner job in case 0 or the chosen entry in
     * case 8.
     */
    @JvmField
    var h: Any? = null

    /**
     * Case 0 stores the recomposer, block and frame clock. The coroutine scope arrives later
     * through create.
     */
    constructor(recomposer: r2?, block: q2?, frameClock: h_2?, completion: Continuation<Any?>?) : super(2, completion) {
        e = 0
        i = recomposer
        j_2 = block
        k = frameClock
    }

    /**
     * Case 7 stores the source, the three-argument block, the callback and the holder. The scope
     * is added by create.
     */
    constructor(
        source: i2.a0_2?,
        block: Function3<Any?, Any?, Any?, Any?>?,
        callback: Function1<Any?, Any?>?,
        holder: w.z1_2?,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        e = 7
        g = source
        i = block
        j_2 = callback
        k = holder
    }

    /**
     * Used for cases 1, 2 and 4 with all five slots filled. caseTag comes from the caller, so
     * create passes the tag itself.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        completion: Continuation<Any?>?,
        caseTag: Int
    ) : super(2, completion) {
        e = caseTag
        g = first
        h = second
        i = third
        j_2 = fourth
        k = fifth
    }

    /**
     * Fills every slot except h. create uses it for cases 5 and 8 and then sets h to the first
     * argument.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        completion: Continuation<Any?>?,
        caseTag: Int
    ) : super(2, completion) {
        e = caseTag
        g = first
        i = second
        j_2 = third
        k = fourth
    }

    /**
     * Case 3 keeps only the sources list and the items list. The starting outcome is put in i by
     * create.
     */
    constructor(sources: List<*>?, items: ArrayList<*>?, completion: Continuation<Any?>?) : super(2, completion) {
        e = 3
        j_2 = sources
        k = items
    }

    /**
     * Case 6 keeps the target state in h. create passes h straight through and ignores its first
     * argument for this case.
     */
    constructor(transition: s.z0_2?, targetState: Any?, stateHolder: s.t1_2?, completion: Continuation<Any?>?) : super(2, completion) {
        e = 6
        j_2 = transition
        h = targetState
        k = stateHolder
    }

    /**
     * Builds a new instance from the current slots so that every invocation starts at label 0 and
     * does not share f with this instance. Cases 1, 2, 4 and 6 ignore value. For example, a tag of
     * 9 would reach the else branch and produce a tag-8 instance.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        val created: o2_2 = when (e) {
            0 -> o2_2(i as r2?, j_2 as q2?, k as h_2?, continuation).also { it.h = value }
            1 -> o2_2(g as h0.z0_2?, h as j1_2?, i as e3.v_2?, j_2 as s0.t0_2?, k as e3.k_2?, continuation, 1)
            2 -> o2_2(g as e0.c_2?, h as e3.u_2?, i as h0.z0_2?, j_2 as h0.z1_2?, k as e3.o_2?, continuation, 2)
            3 -> o2_2(j_2 as List<*>?, k as ArrayList<*>?, continuation).also { it.i = value }
            4 -> o2_2(g as u5.i_2?, h as k5.h_2?, i as v5.g_2?, j_2 as k5.c_2?, k as Bitmap?, continuation, 4)
            5 -> o2_2(g as p2.n0_2?, i as Function1<Any?, Any?>?, j_2 as q0.b_2?, k as q0.m_2?, continuation, 5)
                .also { it.h = value }
            6 -> o2_2(j_2 as s.z0_2?, h, k as s.t1_2?, continuation)
            7 -> o2_2(
                g as i2.a0_2?,
                i as Function3<Any?, Any?, Any?, Any?>?,
                j_2 as Function1<Any?, Any?>?,
                k as w.z1_2?,
                continuation
            ).also { it.h = value }
            else -> o2_2(g as z4.i_2?, i as j1_2?, j_2 as t1_2?, k as j1_2?, continuation, 8).also { it.h = value }
        }
        return created as Continuation<Unit>
    }

    /**
     * In case 5 the body's return value is dropped and COROUTINE_SUSPENDED is returned whenever
     * the body returns. A failure thrown by the body still propagates. All other cases return what
     * the body returns.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = create(p1, p2 as Continuation<*>) as o2_2
        if (e == 5) {
            lambda.invokeSuspend(Result.success(Unit))
            return COROUTINE_SUSPENDED
        }
        return lambda.invokeSuspend(Result.success(Unit))
    }

    /**
     * The outer when picks the body by e. Inside each body, f == 0 is the first run, and the other
     * values re-enter after the matching suspension.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (e) {
            0 -> {
                val runnerJob: Job?
                val applyObserverHandle: b.c0_2
                var failure: Throwable? = null
                // First run. Once the job and observer are set up, a failure is stored rather than
                // thrown straight away so that the cleanup after the branch still runs.
                if (f == 0) {
                    result.getOrThrow()
                    // The job taken from the scope's context marks this run. It is stored in
                    // recomposer.d and compared again during cleanup.
                    runnerJob = xa.c0_2.r((h as CoroutineScope).coroutineContext)
                    val recomposer = i as r2
                    // The checks run under the recomposer's lock and reject three cases: a
                    // recorded close cause is rethrown, a state at or before ShuttingDown
                    // (compareTo <= 0) fails, and an existing runner fails. Only when all three
                    // pass is the job recorded and y() called.
                    synchronized(recomposer.c) {
                        val closeCause = recomposer.e
                        if (closeCause != null) {
                            throw closeCause
                        }
                        if ((recomposer.u.getValue() as l2_2).compareTo(l2_2.ShuttingDown) <= 0) {
                            throw IllegalStateException("Recomposer shut down")
                        }
                        if (recomposer.d != null) {
                            throw IllegalStateException("Recomposer already running")
                        }
                        recomposer.d = runnerJob
                        recomposer.y()
                    }
                    // The observer is added to the shared list under that list's lock. The list is
                    // replaced by a new collection with the observer appended, not changed in
                    // place. The handle built from it has a() called during cleanup on both the
                    // normal path and the failure path.
                    val applyObserver = a0.l_2(4, i as r2)
                    m1.l_2.e(m1.l_2.a)
                    synchronized(m1.l_2.c) {
                        m1.l_2.h = (m1.l_2.h as Collection<Any?>) + applyObserver
                    }
                    applyObserverHandle = b.c0_2(applyObserver)
                    val recomposerInfo: j = (i as r2).y
                    // Adds this recomposer's info to the shared running set, retrying until the swap succeeds.
                    while (true) {
                        // The set is a persistent map from element to a pair of links (previous,
                        // next), plus a first element e and a last element f. An empty set gets
                        // the info linked to the empty marker on both sides, with first = last =
                        // info. Otherwise the old last element's next link is pointed at the info,
                        // the info's previous link is pointed at the old last, and the info
                        // becomes last.
                        val running = r2.z
                        val current = running.getValue() as d1.b_2
                        var updated = current as g1.b_2
                        val empty = h1.b_2.a
                        val links = updated.g
                        if (!links.containsKey(recomposerInfo)) {
                            if (updated.isEmpty()) {
                                val added = links.a(recomposerInfo, g1.a_2(empty, empty))
                                updated = g1.b_2(recomposerInfo, recomposerInfo, added)
                            } else {
                                val last = updated.f
                                val lastLinks = links.get(last)!! as g1.a_2
                                val added = links.a(last, g1.a_2(lastLinks.a, recomposerInfo))
                                    .a(recomposerInfo, g1.a_2(last, empty))
                                updated = g1.b_2(updated.e, recomposerInfo, added)
                            }
                        }
                        // If the info is already present, updated is the same object as current,
                        // so no swap is tried. A failed compare-and-set with g means another
                        // writer changed the set first, so the loop rebuilds from the new value.
                        if (current !== updated && !running.g(current, updated)) {
                            continue
                        }
                        try {
                            val owner = i as r2
                            // The compositions are copied out under the lock, and t() is called on
                            // each one outside it, before the block runs.
                            val compositions = synchronized(owner.c) {
                                owner.D()
                            }
                            val size = compositions.size
                            for (index in 0 until size) {
                                (compositions[index] as f0_2).t()
                            }
                            // The job and the handle are saved into h and g because locals do not
                            // survive a suspension. The resume branch reads them back from there.
                            val block = app.compose.runner.ShareContinuation(j_2 as q2, k as h_2, null, 0)
                            h = runnerJob
                            g = applyObserverHandle
                            f = 1
                            if (xa.c0_2.l(block, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } catch (t: Throwable) {
                            failure = t
                        }
                        break
                    }
                } else {
                    if (f != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    applyObserverHandle = g as b.c0_2
                    runnerJob = h as Job?
                    try {
                        result.getOrThrow()
                    } catch (t: Throwable) {
                        failure = t
                    }
                }
                // Cleanup runs in a fixed order: the handle's a(), then clearing the runner and
                // calling y() under the lock, then removing the info with j.b, and only after that
                // rethrowing any failure.
                applyObserverHandle.a()
                val recomposer = i as r2
                synchronized(recomposer.c) {
                    // The runner field is cleared only if it still holds this run's job, compared
                    // by identity.
                    if (recomposer.d === runnerJob) {
                        recomposer.d = null
                    }
                    recomposer.y()
                }
                j.b((i as r2).y)
                if (failure != null) {
                    throw failure
                }
                return Unit
            }
            1 -> {
                // Read before the branch because the call after it needs the field state on both
                // the first-run path and the resume path.
                val fieldState = g as h0.z0_2
                var failure: Throwable? = null
                if (f != 0) {
                    if (f != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        result.getOrThrow()
                    } catch (t: Throwable) {
                        failure = t
                    }
                } else {
                    result.getOrThrow()
                    try {
                        val source = h as j1_2
                        // Changes are built from source with argument 2 and collected into a
                        // collector that captures the remaining slots. Any failure, including
                        // cancellation, is held until after the follow-up call.
                        val changes = z_2.E(c0.w_2(source, 2))
                        val collector = bb.j(fieldState, i as e3.v_2, j_2 as s0.t0_2, k as e3.k_2, 1)
                        f = 1
                        if (changes.collect(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } catch (t: Throwable) {
                        failure = t
                    }
                }
                // Runs once collection ends, whether it finished normally or failed, and before
                // the stored failure is rethrown.
                h0.w0_2.n(fieldState)
                if (failure != null) {
                    throw failure
                }
                return Unit
            }
            2 -> {
                if (f != 0) {
                    if (f != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val requester = g as e0.c_2
                    val value = h as e3.u_2
                    val layoutState = (i as h0.z0_2).a
                    val layoutResult = (j_2 as h0.z1_2).a
                    val offsetMapping = k as e3.o_2
                    // The label is set before the suspending call at the end, so a resume takes
                    // the f == 1 branch and just returns Unit.
                    f = 1
                    // The value's b field is converted through z2.m0_2.e and then mapped to a
                    // layout offset by the offset mapping.
                    val offset = offsetMapping.b(z2.m0_2.e(value.b))
                    val rect: u1.c_2
                    // There are three cases. An offset inside the text uses its own rectangle. An
                    // offset at or past the end uses the rectangle of the character before it, so
                    // with length 5 and offset 5 this calls b(4). Offset 0 with empty text falls
                    // through to a built rectangle.
                    if (offset < layoutResult.a.a.f.length) {
                        rect = layoutResult.b(offset)
                    } else if (offset != 0) {
                        rect = layoutResult.b(offset - 1)
                    } else {
                        val size = h0.n1_2.b(layoutState.b, layoutState.g, layoutState.h)
                        // The built rectangle is 1 wide, and its height is the low 32 bits of the
                        // packed size, read as an Int and then converted to Float.
                        rect = u1.c_2(0.0f, 0.0f, 1.0f, (size and 0xffffffffL).toInt().toFloat())
                    }
                    if (requester.a(rect, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
            3 -> {
                val outcome: Any?
                val items: MutableList<Any?>
                val iterator: Iterator<*>
                if (f != 0) {
                    if (f != 1) {
                        if (f != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        iterator = g as Iterator<*>
                        items = i as MutableList<Any?>
                        outcome = result.getOrThrow()
                    } else {
                        outcome = h
                        iterator = g as Iterator<*>
                        items = i as MutableList<Any?>
                        val accepted = result.getOrThrow()
                        if (accepted as Boolean) {
                            items.add(k4.e_2(1, null))
                            i = items
                            g = iterator
                            h = null
                            f = 2
                            throw NullPointerException()
                        }
                    }
                } else {
                    result.getOrThrow()
                    outcome = i
                    val sources = j_2 as List<*>
                    items = k as ArrayList<Any?>
                    iterator = sources.iterator()
                }
                // With an empty sources list, the starting outcome (the lambda's first argument)
                // is returned unchanged.
                if (!iterator.hasNext()) {
                    return outcome
                }
                // Only null elements pass the check; the step after it always throws.
                if (iterator.next() != null) {
                    throw ClassCastException()
                }
                i = items
                g = iterator
                h = outcome
                f = 1
                throw NullPointerException()
            }
            4 -> {
                if (f != 0) {
                    if (f != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    return result.getOrThrow()
                }
                result.getOrThrow()
                val request = g as u5.i_2
                // The chain starts at index 0 and takes the request twice. Its last argument is
                // true only when a bitmap was captured.
                val chain = p5.i_2(
                    request,
                    (h as k5.h_2).g,
                    0,
                    request,
                    i as v5.g_2,
                    j_2 as k5.c_2,
                    (k as Bitmap?) != null
                )
                // The chain's result, suspended or not, is returned as is. On resume, the resumed
                // value is returned.
                f = 1
                return chain.b(request, this)
            }
            5 -> {
                val session = j_2 as q0.b_2
                val owner = g as p2.n0_2
                val failure: Throwable
                if (f == 0) {
                    result.getOrThrow()
                    val scope = h as CoroutineScope
                    val view: View = owner.e
                    val connection = q0.k_2(view)
                    val request = q0.r_2(owner.e, q0.a_2(k as q0.m_2), connection)
                    // A child coroutine for the session and connection is launched only while the
                    // flag p0.d_2.a is set.
                    if (p0.d_2.a) {
                        xa.c0_2.z(scope, null, m3_2(session, connection, null, 24), 3)
                    }
                    val callback = i as Function1<Any?, Any?>?
                    if (callback != null) {
                        callback.invoke(request)
                    }
                    // session.c holds the request while owner.a runs. It is set back to null
                    // before any failure is thrown from this body.
                    session.c = request
                    try {
                        f = 1
                        // The return value of owner.a is ignored and the body reports suspension.
                        // From here the body only ends through a later resume, and every path
                        // after that ends in a throw.
                        owner.a(request, this)
                        return COROUTINE_SUSPENDED
                    } catch (t: Throwable) {
                        failure = t
                    }
                } else {
                    if (f != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        result.getOrThrow()
                        // Even a successful resume throws cb.a0_2(0). The catch then clears the
                        // session before rethrowing that exception.
                        throw cb.a0_2(0)
                    } catch (t: Throwable) {
                        failure = t
                    }
                }
                session.c = null
                throw failure
            }
            6 -> {
                // The velocity starts from s.z0_2.v. In the spec branch below, s.z0_2.w is passed
                // as the target velocity.
                val zeroVelocity = s.z0_2.w
                val stateHolder = k as s.t1_2
                var velocity = s.z0_2.v
                val targetState = h
                val transition = j_2 as s.z0_2
                // 1: guarded read, 2: wait for the running animation, 3: prepare and animate, 4: settle.
                var stage: Int
                if (f == 0 || f == 1) {
                    val mutex: gb.d_2
                    val owner: s.z0_2
                    if (f == 0) {
                        result.getOrThrow()
                        val current = transition.f.getValue()
                        // Only when the target differs from the current value are the state holder
                        // and transition reset to it. The holder gets the target and time 0, u0
                        // receives the previous value, and f is set to the target.
                        if (targetState != current) {
                            s.z0_2.x0(transition)
                            transition.G0(0.0f)
                            stateHolder.p(targetState)
                            stateHolder.n(0L)
                            transition.u0(current)
                            transition.f.setValue(targetState)
                        }
                        // The mutex and transition are saved into g and i before locking, so the f
                        // == 1 path can reload them after the wait.
                        mutex = transition.n
                        g = mutex
                        i = transition
                        f = 1
                        if (mutex.d(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        owner = transition
                    } else {
                        owner = i as s.z0_2
                        mutex = g as gb.d_2
                        result.getOrThrow()
                    }
                    val settled: Any?
                    try {
                        settled = owner.h
                    } finally {
                        mutex.f(null)
                    }
                    // If the settled value already equals the target, the waiting stage is
                    // skipped. Otherwise the body waits on the context's frame clock when p is
                    // Long.MIN_VALUE, or calls B0 when it is not.
                    if (targetState == settled) {
                        stage = 3
                    } else {
                        g = null
                        i = null
                        f = 2
                        if (transition.p == Long.MIN_VALUE) {
                            val pending = z_2.u(context).a(transition.s_3, this)
                            if (pending === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            val pending = transition.B0(this)
                            if (pending === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                        stage = 2
                    }
                } else {
                    // Labels 2, 3 and 4 continue from the matching stage. Label 5 means the final
                    // call has already run, so only G0(0f) is left.
                    if (f != 2 && f != 3 && f != 4 && f != 5) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                    if (f == 5) {
                        transition.G0(0.0f)
                        return Unit
                    }
                    stage = f
                }
                if (stage == 2) {
                    f = 3
                    if (s.z0_2.A0(transition, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    stage = 3
                }
                if (stage == 3) {
                    val currentState: x1_2 = transition.g
                    val fraction: t1_2 = transition.l
                    // Returns right away when the current state already equals the target, without
                    // calling u0 or z0.
                    if (currentState.getValue() == targetState) {
                        return Unit
                    }
                    // A new animation is built only while the fraction is below 1. An existing
                    // animation whose b is null is kept as it is.
                    if (fraction.g() < 1.0f) {
                        var animation = transition.r
                        if (animation == null || animation.b != null) {
                            if (animation != null) {
                                val spec = animation.b
                                if (spec != null) {
                                    val initialVelocity = animation.f ?: velocity
                                    velocity = spec.k(animation.a, animation.e, zeroVelocity, initialVelocity) as s.l_2
                                } else if (animation.a != 0L) {
                                    val duration = animation.g
                                    val seconds = (if (duration == Long.MIN_VALUE) transition.j else duration) / 1E9f
                                    if (!(seconds <= 0.0f)) {
                                        velocity = s.l_2(1.0f / seconds)
                                    }
                                }
                            }
                            if (animation == null) {
                                animation = s.s0_2()
                            }
                            // The animation is reset to start at the current fraction, with the
                            // transition's duration j, and h is the time left. For example,
                            // fraction 0.25 and duration 400000000 give round(0.75 × 400000000) =
                            // 300000000.
                            val values = animation.e
                            animation.b = null
                            animation.c = false
                            animation.d = fraction.g()
                            values.e(0, fraction.g())
                            val duration = transition.j
                            animation.g = duration
                            animation.a = 0L
                            animation.f = velocity
                            animation.h = ((1.0 - fraction.g()) * duration).roundToLong()
                            transition.r = animation
                        }
                    }
                    // The g and i slots are cleared before y0, and f is set to 4 so that a resume
                    // goes straight to settling.
                    g = null
                    i = null
                    f = 4
                    if (s.z0_2.y0(transition, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Settling sends the target to u0, then awaits z0, then calls G0(0f). The label 5
                // path repeats only that last step.
                transition.u0(targetState)
                f = 5
                if (s.z0_2.z0(transition, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                transition.G0(0.0f)
                return Unit
            }
            7 -> {
                if (f != 0) {
                    if (f != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = h as CoroutineScope
                    val source = g as i2.a0_2
                    // The handler captures the scope, the block, the callback and the holder.
                    // w.j.j then runs it against the source, and the body returns Unit once that
                    // finishes.
                    val handler = w.x2_2(
                        scope,
                        i as Function3<Any?, Any?, Any?, Any?>,
                        j_2 as Function1<Any?, Any?>,
                        k as w.z1_2,
                        null
                    )
                    f = 1
                    if (w.j.j(source, handler, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
            else -> {
                val progressState = j_2 as t1_2
                val flagState = k as j1_2
                val handler = g as z4.i_2
                val entriesState: q3_2 = i as j1_2
                var entry: y4.h_2? = null
                var cancelled = false
                if (f != 0) {
                    if (f != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    entry = h as y4.h_2?
                    try {
                        result.getOrThrow()
                    } catch (ex: CancellationException) {
                        cancelled = true
                    }
                } else {
                    result.getOrThrow()
                    val events = h as ab.f_2
                    // With at least two entries, the progress is set to 0, and g is called on the
                    // last entry and then on the second-to-last. The last entry is kept in h
                    // across the collect call.
                    if ((entriesState.getValue() as List<*>).size > 1) {
                        progressState.h(0.0f)
                        entry = (entriesState.getValue() as List<*>).lastOrNull() as y4.h_2?
                        handler.g(entry!!)
                        handler.g((entriesState.getValue() as List<*>)[(entriesState.getValue() as List<*>).size - 2] as y4.h_2)
                    }
                    // Only a CancellationException is caught and recorded. Any other failure from
                    // collect propagates out of the body.
                    try {
                        val collector = ab.r_2(entriesState, flagState, progressState, 5)
                        h = entry
                        f = 1
                        if (events.collect(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } catch (ex: CancellationException) {
                        cancelled = true
                    }
                }
                // When not cancelled and at least two entries remain, the flag is cleared and
                // handler.e is called with the remembered entry and false.
                if (!cancelled) {
                    try {
                        if ((entriesState.getValue() as List<*>).size > 1) {
                            flagState.setValue(false)
                            handler.e(entry!!, false)
                        }
                    } catch (ex: CancellationException) {
                        cancelled = true
                    }
                }
                // On cancellation only the flag is cleared, and handler.e is not called.
                if (cancelled) {
                    if ((entriesState.getValue() as List<*>).size > 1) {
                        flagState.setValue(false)
                    }
                }
                return Unit
            }
        }
    }
}
