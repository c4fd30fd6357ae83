/*
 * Adapts six different behaviours to one FlowCollector, chosen by the integer kind: skipping
 * values until a predicate first fails, emitting through a captured coroutine context, restarting
 * interval jobs, updating a boolean from a stored predicate, relaunching a job per value, and
 * reacting to events. The three generic fields are reinterpreted by each branch, so their runtime
 * types must match the kind the instance was built with. The secondary constructors build kinds 0
 * and 1; other kinds come from the primary constructor.
 */
package app.flow

import app.compose.runner.f2_2
import app.compose.runner.j1_2
import app.compose.runner.m3_2
import app.coroutines.internal.ThreadContexts
import app.flow.internal.NullSentinel
import app.ui.IntervalJobHolder
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import s.t1_2

class ChainCollector(
    val source: Any?,
    val collector: Any?,
    val action: Any?,
    val kind: Int,
) : FlowCollector<Any?> {

    constructor(
        matched: Ref.BooleanRef,
        collector: FlowCollector<Any?>,
        predicate: suspend (Any?) -> Boolean,
    ) : this(matched, collector, predicate, 0)

    /**
     * Stores the context in source and its thread context elements in collector, both of which
     * kind 1 hands on with each value.
     */
    constructor(
        downstream: FlowCollector<Any?>,
        emitContext: CoroutineContext,
    ) : this(emitContext, ThreadContexts.threadContextElements(emitContext), m3_2(5, downstream, null), 1)

    override suspend fun emit(value: Any?) {
        when (kind) {
            // Drops values until the predicate fails once, then passes everything through.
            0 -> {
                val matched = source as Ref.BooleanRef
                if (matched.element) {
                    (collector as FlowCollector<Any?>).emit(value)
                } else if (!(action as suspend (Any?) -> Boolean)(value)) {
                    // The flag is never cleared, so later values skip the predicate. With
                    // predicate x < 3 and inputs 1, 2, 5, 1, the values 5 and 1 are emitted.
                    matched.element = true
                    (collector as FlowCollector<Any?>).emit(value)
                }
            }
            1 -> NullSentinel.withContextUndispatched(
                source as CoroutineContext,
                value,
                collector,
                action as m3_2,
            )
            2 -> {
                val (enabled, interval) = value as Pair<Boolean, Int>
                val holder = source as IntervalJobHolder
                // The previous job is cancelled on every value. With (true, 0) or (false, n) no
                // replacement is launched.
                holder.job?.cancel(null)
                if (enabled && interval > 0) {
                    holder.job = (collector as CoroutineScope).launch(
                        block = c0.l0_2(interval, action as b.a0_2, null),
                    )
                }
            }
            3 -> {
                val enabled = value as Boolean
                // The && short-circuits, so the stored predicate is evaluated only while enabled
                // is true.
                val selection = collector as t1_2
                (source as f2_2).setValue(
                    enabled && ((action as j1_2).getValue() as (Any?, Any?) -> Boolean)(
                        selection.a.r0(),
                        selection.d.getValue(),
                    ),
                )
            }
            4 -> {
                val jobRef = source as Ref.ObjectRef<Job?>
                jobRef.element?.let {
                    it.cancel(w.a_2())
                    // The join waits for the cancelled job to finish, so its work never overlaps
                    // the job launched for the next value.
                    it.join()
                }
                val scope = collector as CoroutineScope
                jobRef.element = scope.launch(
                    start = CoroutineStart.DEFAULT,
                    block = app.compose.runner.ShareContinuation(action as suspend (Any?, Any?) -> Any?, value, scope, null),
                )
            }
            else -> {
                val event = value as b.a_2
                // Events are acted on only when the list holds at least two entries. A list of one
                // ignores them.
                if (((source as j1_2).getValue() as List<*>).size > 1) {
                    (collector as j1_2).setValue(true)
                    (action as a1.t1_2).h(event.c)
                }
            }
        }
    }
}
