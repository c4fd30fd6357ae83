/*
 * Holds one suspend function object whose invoke picks a body by the integer kind and runs it on
 * the source, target and size fixed at construction, plus the single argument passed to each call.
 * The secondary constructors either fix the kind themselves (12, 27, 15) or take it as a
 * parameter. The argument's type and the result's type depend on the kind. Some bodies run once
 * and return Unit; others loop until their coroutine is cancelled or a counter runs out. Examples
 * are pruning expired share items, starting the share server in a foreground service, and encoding
 * a drawable as PNG.
 */
package app.compose.runner

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.textclassifier.TextClassifier
import com.peltanor.localshare.R
import com.peltanor.localshare.service.LocalShareService
import io.ktor.server.engine.EmbeddedServer
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.consumeAsFlow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import repository.MatchPredicate
import repository.ServerStatus
import repository.ShareRepository
import server.ServerErrorBlock
import server.ServerStartBlock
import server.ShareRoutes

/**
 * Suspend task that runs one of several coroutine bodies, picked by [kind],
 * on the objects it was created with.
 */
@Suppress("UNCHECKED_CAST")
class ResumableTask private constructor(
    val kind: Int,
    val source: Any?,
    val target: Any?,
    val size: Int,
) : suspend (Any?) -> Any? {

    /**
     * Leaves source null and size 0, so this form only suits kinds that read target and the invoke
     * argument.
     */
    constructor(kind: Int, target: Any?) : this(kind, null, target, 0)

    /**
     * Fixes kind 12, which writes the drawable as a size-by-size PNG into the OutputStream passed
     * to invoke.
     */
    constructor(drawable: Drawable, size: Int) : this(12, null, drawable, size)

    /**
     * Fixes kind 27: invoke runs block on the classifier when it is non-null and returns null
     * otherwise.
     */
    constructor(classifier: TextClassifier?, block: suspend (TextClassifier) -> Any?) : this(27, classifier, block, 0)

    /**
     * size stays 0 here, and only kind 12 reads size.
     */
    constructor(source: Any?, target: Any?, kind: Int) : this(kind, source, target, 0)

    /**
     * Fixes kind 15, which calls block with the b field of state and ignores the invoke argument.
     */
    constructor(block: suspend (Any?) -> Any?, state: k4.c_2) : this(15, block, state, 0)

    /**
     * The argument is a CoroutineScope for kinds 2 and 20, a FlowCollector for kind 1 and an
     * OutputStream for kind 12, and several kinds ignore it. Most kinds return Unit, kind 10
     * returns true, and kind 27 may return null.
     */
    override suspend fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                (source as Flow<Any?>).collect(a1.l3_2(target as a1.f2_2, 1))
                Unit
            }
            1 -> {
                val collector = value as FlowCollector<Any?>
                // A fresh flag for each invocation, handed to the wrapper together with the
                // downstream collector.
                val started = Ref.BooleanRef()
                (target as SharedFlow<Any?>).collect(ab.d_2(2, started, collector))
            }
            2 -> {
                val scope = value as CoroutineScope
                val repository = target as ShareRepository
                // Drops expired items once a minute while the scope is active.
                while (scope.isActive) {
                    // The delay comes first, so the first prune happens one minute after start.
                    // Cancellation during the delay ends the loop with an exception.
                    delay(60000L)
                    val now = System.currentTimeMillis()
                    // Keeps an item while retentionSeconds * 1000 + timestamp >= now. For example,
                    // retention 300 and timestamp 1000000 give 1300000, so the item is kept at now
                    // = 1300000 and dropped one millisecond later. Settings are read again for
                    // every item.
                    repository.items.update { list ->
                        list.filter { item ->
                            repository.settingsRepository.settings.value.retentionSeconds * 1000L + item.timestamp >= now
                        }
                    }
                }
                Unit
            }
            3 -> {
                (target as bb.e_2).c(value as ProducerScope<Any?>)
                Unit
            }
            4 -> {
                (target as bb.f_2).g(value as FlowCollector<Any?>)
                Unit
            }
            5 -> {
                (target as FlowCollector<Any?>).emit(value)
                Unit
            }
            6 -> {
                val instance = target as c.l_2
                // When d() is false the callback never runs and no check is made.
                if (!instance.d()) {
                    return Unit
                }
                val completed = Ref.BooleanRef()
                // instance.e must be non-null here, or the !! throws. The completed flag goes into
                // the wrapper around the channel flow.
                val progress = ab.n_2(instance.e!!.consumeAsFlow(), c.k_2(completed, null))
                (instance.d as suspend (Any?) -> Any?).invoke(progress)
                // Throws IllegalStateException when completed was still false after the callback
                // returned.
                check(completed.element) { "You must collect the progress flow" }
                Unit
            }
            7 -> {
                w.j.j(source as i2.a0_2, d0.d_2(0, target as d0.e0_2, null))
                Unit
            }
            8 -> {
                t0.d_2.h(source as e0.h_2, target as a1.r_2)
                Unit
            }
            9 -> {
                val service = target as LocalShareService
                // Suspends until the settings flow emits its first value.
                val settings = service.settingsRepository.settingsFlow.first()
                // Foreground is entered before the slow start on IO, and also on the early-return
                // path when a server already exists; a running server keeps its status.
                service.startForeground(1, service.notificationFactory.build(settings.port, settings.host))
                // A service that already holds a server leaves its state untouched.
                if (service.server != null) {
                    return Unit
                }
                // copy changes only the status and keeps every other field of the state.
                service.serverRepository.state.update { it.copy(status = ServerStatus.STARTING) }
                try {
                    // The start block runs on the IO dispatcher, and server is assigned only when
                    // it returns normally.
                    service.server = withContext(
                        Dispatchers.IO,
                        ServerStartBlock(settings, service, null) as suspend CoroutineScope.() -> EmbeddedServer<*, *>
                    )
                    val notification = service.notificationFactory.build(settings.port, settings.host)
                    (service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1, notification)
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(
                        Dispatchers.Main,
                        ServerErrorBlock(service, e, null) as suspend CoroutineScope.() -> Any?
                    )
                    // The error block runs on Main first. The reference is then cleared and the
                    // service stops itself.
                    service.server = null
                    service.stopSelf()
                }
                Unit
            }
            10 -> {
                (source as ShareRoutes).repository.updates.first(
                    MatchPredicate(target as String, null, 2) as suspend (Any?) -> Boolean
                )
                // Reached only after a match. Cancellation leaves by exception and never yields
                // false.
                true
            }
            11 -> {
                w.c3_2.d(source as i2.a0_2, h0.v_2(target as s0.t0_2, 1))
                Unit
            }
            12 -> {
                val output = value as OutputStream
                val drawable = target as Drawable
                val bitmap: Bitmap
                if (drawable is BitmapDrawable) {
                    // A BitmapDrawable can hold a null bitmap, and that case is rejected with
                    // IllegalArgumentException.
                    if (drawable.bitmap == null) {
                        throw IllegalArgumentException("bitmap is null")
                    }
                    // With size 96, a 96x96 bitmap is reused without a copy, while a 128x128 one
                    // is scaled to 96x96 with filtering.
                    bitmap = if (size == drawable.bitmap.width && size == drawable.bitmap.height) {
                        drawable.bitmap
                    } else {
                        Bitmap.createScaledBitmap(drawable.bitmap, size, size, true)
                    }
                } else {
                    // Draws into a square bitmap, then restores the original bounds.
                    val bounds = drawable.bounds
                    // The four ints are copied because setBounds updates the same Rect object that
                    // bounds refers to.
                    val left = bounds.left
                    val top = bounds.top
                    val right = bounds.right
                    val bottom = bounds.bottom
                    bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                    drawable.setBounds(0, 0, size, size)
                    drawable.draw(Canvas(bitmap))
                    drawable.setBounds(left, top, right, bottom)
                }
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                Unit
            }
            13 -> {
                ra.f_2.g(target as List<*>, value as k4.j)
                Unit
            }
            14 -> {
                val message = target as k4.k0_2
                val store = source as k4.a0_2
                // A c_2 state passes the update straight to store.i().b without the checks below.
                val state = store.g.S()
                if (state is k4.c_2) {
                    return store.i().b(k4.x_2(store, message.d, message.a, null))
                }
                // Any state other than m0_2 or s0_2 ends the call with an exception: j0_2 rethrows
                // its stored b, and the others throw fixed exceptions.
                if (state !is k4.m0_2 && state !is k4.s0_2) {
                    if (state is k4.j0_2) {
                        throw state.b
                    }
                    if (state is k4.l0_2) {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    throw cb.a0_2(0)
                }
                // When the state is not the same object as message.c, the b field of the state,
                // cast to m0_2, is thrown.
                if (state !== message.c) {
                    throw (state as k4.m0_2).b
                }
                // This branch calls f on the store before forwarding the update, and the c_2
                // branch does not.
                k4.a0_2.f(store)
                store.i().b(k4.x_2(store, message.d, message.a, null))
            }
            15 -> {
                (source as suspend (Any?) -> Any?).invoke((target as k4.c_2).b)
            }
            16 -> {
                k4.a0_2.d(target as k4.a0_2, value as k4.k0_2)
                Unit
            }
            17 -> {
                val consumer = target as a5.c_2
                val counter = (consumer.i as a1.j0_2).f as AtomicInteger
                // The counter must be positive on entry, or check throws IllegalStateException.
                check(counter.get() > 0)
                // Handles channel items until the shared counter drops to zero.
                while (true) {
                    (consumer.f as CoroutineScope).coroutineContext.ensureActive()
                    val block = consumer.g as ResumableTask
                    val channel = consumer.h as Channel<Any?>
                    val item = channel.receive()
                    block.invoke(item)
                    // One decrement follows each handled item. With a counter of 3 and no other
                    // writers, the loop returns after the third item.
                    if (counter.decrementAndGet() == 0) {
                        return Unit
                    }
                }
                Unit
            }
            18 -> {
                k5.h_2.a(source as k5.h_2, target as u5.i_2, 1)
            }
            19 -> {
                val painter = target as l5.m_2
                val request = value as u5.i_2
                val imageLoader = painter.x.value as k5.h_2
                // The builder starts as a copy of the incoming request.
                val builder = u5.i_2.a(request)
                builder.d = l5.k_2(painter)
                builder.n = null
                builder.o = null
                builder.p = null
                val defined = request.y
                // The painter fills only what the request left undefined: a null a sets l, a null
                // b picks the scale, and any c other than EXACT becomes INEXACT.
                if (defined.a == null) {
                    builder.l = l5.k_2(painter)
                    builder.n = null
                    builder.o = null
                    builder.p = null
                }
                if (defined.b == null) {
                    val contentScale = painter.s
                    // m2.h_2.b and m2.h_2.c map to FIT, and every other content scale maps to
                    // FILL.
                    builder.m = if (contentScale == m2.h_2.b || contentScale == m2.h_2.c) v5.f_2.FIT else v5.f_2.FILL
                }
                if (defined.c != v5.d_2.EXACT) {
                    builder.e = v5.d_2.INEXACT
                }
                val newRequest = builder.a()
                // The request runs inside a child scope, and the result is cast to u5.j.
                val result = coroutineScope(
                    ShareContinuation(newRequest, imageLoader, null, 8) as suspend CoroutineScope.() -> Any?
                ) as u5.j
                // o_2 and e_2 both pass their a through painter.j, with e_2 passing null when a is
                // null, and any other result type throws.
                if (result is u5.o_2) {
                    l5.h_2(painter.j(result.a), result)
                } else if (result is u5.e_2) {
                    l5.f_2(result.a?.let { painter.j(it) }, result)
                } else {
                    throw cb.a0_2(0)
                }
            }
            20 -> {
                val scope = value as CoroutineScope
                val popup = target as o3.b0_2
                // Re-positions the popup each frame when its anchor moved on screen.
                while (scope.isActive) {
                    // A context that holds an element under key p2.p1_2.e makes this body throw
                    // ClassCastException.
                    if (coroutineContext[p2.p1_2.e] != null) {
                        throw ClassCastException()
                    }
                    a1.z_2.u(coroutineContext).a(o3.d_2.h)
                    // The array holds the last-seen anchor position. The coordinates are copied
                    // into x and y before getLocationOnScreen overwrites the array in place.
                    val location = popup.F
                    // While detached, the stored position stays as it is and the loop waits again.
                    if (!popup.isAttachedToWindow) {
                        continue
                    }
                    val x = location[0]
                    val y = location[1]
                    popup.p.getLocationOnScreen(location)
                    if (x == location[0] && y == location[1]) {
                        continue
                    }
                    // Runs only when the anchor's screen position changed since the last check.
                    popup.k()
                }
                Unit
            }
            21 -> {
                val session = value as p2.q1_2
                val owner = target as p2.n0_2
                // Never resumes normally. It suspends until cancelled, and cancellation runs the
                // o3.k_2 handler with session and owner.
                suspendCancellableCoroutine<Nothing> { continuation ->
                    val manager = owner.f
                    val pending = manager.a
                    pending.b()
                    // Stores a new e3.z_2 for manager and pending into manager.b.
                    manager.b.set(e3.z_2(manager, pending))
                    continuation.invokeOnCancellation(o3.k_2(4, session, owner))
                }
            }
            22 -> {
                val recomposer = source as a1.r2
                val view = target as View
                try {
                    // Suspends until recomposer.u emits a value the predicate accepts.
                    recomposer.u.first(a1.m2_2(2, null, 0) as suspend (Any?) -> Boolean)
                } finally {
                    // The tag is cleared only while the view still holds this recomposer, so a
                    // context set on the view later is kept.
                    if (p2.u2_2.b(view) === recomposer) {
                        view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                    }
                }
                Unit
            }
            23 -> {
                (source as SharedFlow<Any?>).collect(ab.w_2(2, target as p2.w1_2))
            }
            24 -> {
                a1.z_2.u(coroutineContext).a(a1.g1_2(0, s.z1_2(10)))
                // Returns without collecting when i() yields null.
                val flow = (source as q0.b_2).i() ?: return Unit
                (flow as SharedFlow<Any?>).collect(ab.w_2(3, target as q0.k_2))
            }
            25 -> {
                val state = target as q0.g_2
                (source as Job?)?.join()
                // Toggles between 1 and 0 every 500 ms; resets to 0 when stopped.
                try {
                    state.c.h(1.0f)
                    // When state.a is false the value stays at 1 until cancellation.
                    if (!state.a) {
                        awaitCancellation()
                    }
                    // With state.a true the value goes to 0 at 500 ms and back to 1 at 1000 ms,
                    // one full cycle per second.
                    while (true) {
                        delay(500L)
                        state.c.h(0.0f)
                        delay(500L)
                        state.c.h(1.0f)
                    }
                } finally {
                    // Runs on cancellation as well, so the value always ends at 0.
                    state.c.h(0.0f)
                }
            }
            26 -> {
                p2.c2_2.a(source as q0.m_2, target as ab.e0_2)
            }
            27 -> {
                val classifier = source as TextClassifier?
                if (classifier != null) {
                    (target as suspend (TextClassifier) -> Any?).invoke(classifier)
                } else {
                    null
                }
            }
            28 -> {
                (source as y.i_2).a(target as y.f_2)
                Unit
            }
            else -> {
                (source as y.i_2).a(target as y.g_2)
                Unit
            }
        }
    }
}
