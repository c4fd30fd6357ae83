/*
 * Every override forwards to one hook of the BackCallbackBase that created this adapter.
 * Construction stores the sender in a and sets b to false, and BackCallbackBase.isEnabled reads
 * that b.
 */
package belverix

import a5.b_2
import a5.e_2
import b.a_2
import c8.f0_2

/**
 * Forwards navigation events to the hooks of a [BackCallbackBase].
 */
internal class BackCallbackAdapter(
    val callbackBase: BackCallbackBase,
    sender: f0_2
) : e_2() {

    init {
        this.a = sender
        this.b = false
    }

    override fun a() {
        callbackBase.onInvoked()
    }

    override fun b() {
        callbackBase.onCancelled()
    }

    override fun c(event: b_2) {
        callbackBase.onBackStartedHook(a_2(event))
    }

    override fun d(event: b_2) {
        callbackBase.onProgressUpdate()
    }
}
