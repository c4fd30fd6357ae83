/*
 * Packs seven unrelated callbacks into one Function1. selectedIndex picks the branch, the four
 * untyped fields are cast to whatever that branch needs, and param is the value passed on each
 * call. Branch 0 opens a text input session for a view model, branches 1 to 4 forward all five
 * values to Ktor server helpers, branch 5 steps a set of animations by one frame, and the last
 * branch applies a scroll delta. A field of the wrong type makes its cast throw; branches 1 to 4
 * cast to nullable types and pass nulls through, while the others require non-null values.
 */
package app.server.ui

import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ServerConfigBuilder
import io.ktor.server.engine.EmbeddedServerKt
import io.ktor.server.http.content.CompressedFileType
import io.ktor.server.http.content.PreCompressedKt
import io.ktor.server.netty.cio.RequestBodyHandler
import io.ktor.server.netty.http1.NettyHttp1ApplicationResponse
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import w.q2

class ServerLambdaDispatcher(
    @JvmField val owner: Any?,
    @JvmField val composables: Any?,
    @JvmField val layoutState: Any?,
    @JvmField val markDirtyState: Any?,
    @JvmField val selectedIndex: Int
) : Function1<Any?, Any?> {

    override fun invoke(param: Any?): Any? {
        when (selectedIndex) {
            0 -> {
                val viewModel = owner as h0.z0_2
                val inputService = composables as e3.v_2
                val value = layoutState as e3.u_2
                val imeOptions = markDirtyState as e3.k_2
                // When viewModel.b() is false nothing is started, yet a fresh h0.i0_2 is still
                // returned, so the caller gets the same kind of result either way.
                if (viewModel.b()) {
                    val processor = viewModel.d
                    val onValueChange = viewModel.v
                    val onImeAction = viewModel.w
                    // The reference is empty when the callback is built and is filled only after
                    // the session exists, so the callback created before platformService.f can
                    // still reach the session object built after it.
                    val sessionRef = Ref.ObjectRef<Any?>()
                    val callback = h0.j(processor, onValueChange, sessionRef, 3)
                    val platformService = inputService.a
                    platformService.f(value, imeOptions, callback, onImeAction)
                    val session = e3.z_2(inputService, platformService)
                    // The same session object is stored in inputService.b, in sessionRef and in
                    // viewModel.e, so all three point at one instance.
                    inputService.b.set(session)
                    sessionRef.element = session
                    viewModel.e = session
                }
                return h0.i0_2()
            }

            1 -> {
                return EmbeddedServerKt.g(
                    owner as CoroutineScope?,
                    composables as CoroutineContext?,
                    layoutState as List<*>?,
                    markDirtyState as Function1<*, *>?,
                    param as ServerConfigBuilder?
                )
            }

            2 -> {
                return EmbeddedServerKt.f(
                    owner as CoroutineScope?,
                    composables as CoroutineContext?,
                    layoutState as List<*>?,
                    markDirtyState as Function2<*, *, *>?,
                    param as ServerConfigBuilder?
                )
            }

            3 -> {
                return PreCompressedKt.g(
                    owner as String?,
                    composables as ApplicationCall?,
                    layoutState as String?,
                    markDirtyState as Function1<*, *>?,
                    param as CompressedFileType?
                )
            }

            4 -> {
                return NettyHttp1ApplicationResponse.c(
                    owner as ByteChannel?,
                    composables as RequestBodyHandler?,
                    layoutState as ByteReadChannel?,
                    markDirtyState as NettyHttp1ApplicationResponse?,
                    param as Throwable?
                )
            }

            5 -> {
                val overrideState = owner as a1.j1_2
                val animationState = composables as s.f0_2
                val durationScale = layoutState as Ref.FloatRef
                val scope = markDirtyState as CoroutineScope
                val frameTime = param as Long
                val overrideValue = overrideState.getValue() as a1.q3_2?
                val currentTime = if (overrideValue != null) (overrideValue.getValue() as Number).toLong() else frameTime
                val startTime = animationState.c
                val animations = animationState.a
                // Restart all animations when first run or when the duration scale changed
                if (startTime == Long.MIN_VALUE || durationScale.element != s.d_2.m(scope.coroutineContext)) {
                    animationState.c = frameTime
                    val content = animations.e
                    val size = animations.g
                    for (index in 0 until size) {
                        (content[index] as s.d0_2).j = true
                    }
                    durationScale.element = s.d_2.m(scope.coroutineContext)
                }
                val scale = durationScale.element
                // A zero scale would divide by zero at playTime, so this branch sets each value
                // straight to its target and leaves d unchanged.
                if (scale == 0.0f) {
                    // Jump straight to the target values
                    val content = animations.e
                    val size = animations.g
                    for (index in 0 until size) {
                        val animation = content[index] as s.d0_2
                        val target = animation.h.c
                        animation.g.setValue(target)
                        animation.j = true
                    }
                } else {
                    // Elapsed time is divided by the scale: with currentTime 900, start 300 and
                    // scale 2.0 the play time is 300, and a scale of 0.5 would give 1200.
                    val playTime = ((currentTime - animationState.c) / scale).toLong()
                    val content = animations.e
                    val size = animations.g
                    var allFinished = true
                    for (index in 0 until size) {
                        val animation = content[index] as s.d0_2
                        if (!animation.i) {
                            animation.l.b.setValue(false)
                            // An animation flagged j, by the restart above or by the zero-scale
                            // path, takes the current playTime as its own start k, so its elapsed
                            // time begins at 0.
                            if (animation.j) {
                                animation.j = false
                                animation.k = playTime
                            }
                            val elapsed = playTime - animation.k
                            val current = animation.h.f(elapsed)
                            animation.g.setValue(current)
                            animation.i = animation.h.e(elapsed)
                        }
                        // This is checked again after the step, so an animation whose i becomes
                        // true on this frame already counts as finished.
                        if (!animation.i) {
                            allFinished = false
                        }
                    }
                    // d is true while at least one animation still has i false, and false once
                    // every animation has i true or the list is empty.
                    animationState.d.setValue(!allFinished)
                }
                return Unit
            }

            else -> {
                val consumed = owner as Ref.FloatRef
                val scrollLogic = composables as c5.a_2
                val scrollScope = layoutState as q2
                val onDelta = markDirtyState as c.b_2
                val animationScope = param as s.i_2
                // consumed holds the part of the animated value already applied, so delta is only
                // the new part: a value of 30 with 20 consumed gives 10.
                val delta = (animationScope.e.getValue() as Number).toFloat() - consumed.element
                if (!w.q1_2.a(delta)) {
                    // Stop when the scroll could not consume the whole delta
                    if (!w.q1_2.a(delta - scrollLogic.c(scrollScope, delta))) {
                        animationScope.a()
                        return Unit
                    }
                    // The whole delta is added, not the amount scrollLogic.c returned, so in the
                    // example above consumed becomes 30.
                    consumed.element += delta
                }
                // onDelta receives the running total, and a true result leads to the same
                // animationScope.a() call as the early exit.
                if (onDelta.invoke(consumed.element) as Boolean) {
                    animationScope.a()
                }
                return Unit
            }
        }
    }
}
