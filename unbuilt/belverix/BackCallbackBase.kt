package belverix

import b.a_2
import b.g0_2
import c8.f0_2

/**
 * Abstract base for back callbacks.
 *
 * Built with a navigation event, it holds a back-pressed callback and a [BackCallbackAdapter].
 * Built without arguments, it instead holds a text and a two-element range buffer.
 *
 * @see BackCallbackAdapter
 */
internal abstract class BackCallbackBase {

    /**
     * The back-pressed callback, or the text when built without arguments.
     */
    var callback: Any? = null

    /**
     * The [BackCallbackAdapter], or an [IntArray] of size 2 when built without arguments.
     */
    val adapter: Any

    constructor(navigationEvent: f0_2) {
        this.callback = g0_2(1, this)
        this.adapter = BackCallbackAdapter(this, navigationEvent)
    }

    /**
     * Each constructor fills callback and adapter with different types; the casts in getText,
     * validatedPair and isEnabled only succeed on an instance built by the matching constructor.
     */
    constructor() {
        this.adapter = IntArray(2)
    }

    /**
     * Stores both bounds in the range buffer and returns it.
     * Returns null if either bound is negative or both are equal.
     */
    open fun validatedPair(a: Int, b: Int): IntArray? {
        // For example, (3, 7) writes 3 and 7 into the shared buffer and returns it, while (5, 5)
        // or (-1, 2) return null. The same array is returned each time, so an earlier result is
        // overwritten.
        if (a >= 0 && b >= 0 && a != b) {
            val target = adapter as IntArray
            target[0] = a; target[1] = b
            return target
        }
        return null
    }


    /**
     * Returns the text held in [callback]; throws if it has not been set.
     */
    open fun getText(): String {
        return callback as String?
            ?: throw UninitializedPropertyAccessException("lateinit property text has not been initialized")
    }

    abstract fun resolveStart(refDimen: Int): IntArray?

    abstract fun resolveEnd(refDimen: Int): IntArray?

    open fun onBackStartedHook(event: a_2) {
    }

    open fun onProgressUpdate() {
    }

    abstract fun onCancelled()

    open fun onInvoked() {
    }

    /**
     * @return `true` if both the back-pressed callback and the adapter are enabled.
     */
    open fun isEnabled(): Boolean {
        // Throws ClassCastException on an instance built without arguments.
        return (callback as g0_2).b && (adapter as BackCallbackAdapter).b
    }
}
