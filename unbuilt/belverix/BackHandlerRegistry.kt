/*
 * Attaches a BackCallbackBase to whichever dispatcher was supplied and later detaches it, choosing
 * the path by whether navigationDispatcher is non-null. With that dispatcher, the callback's
 * BackCallbackAdapter goes to c_2.u on registration, and release calls its e(). Without it, the
 * callback's g0_2 is wrapped in a y_2 that is also kept in the g0_2's list a. Release then closes
 * every item in its list c and calls e() on each wrapper.
 */
package belverix

import a5.c_2
import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import b.f0_2
import b.g0_2
import b.y_2
import b.z_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

/**
 * Registers and releases back callbacks with the navigation event dispatcher,
 * or with the back-pressed dispatcher when no navigation event dispatcher is given.
 */
internal class BackHandlerRegistry(
    val navigationDispatcher: c_2?,
    val backDispatcher: f0_2?
) {
    init {
        // With this check in place, the Unreachable throws below never fire, because a null
        // navigationDispatcher means backDispatcher is set.
        require(navigationDispatcher != null || backDispatcher != null) {
            "At least one dispatcher (NavigationEventDispatcher or OnBackPressedDispatcher) must be non-null."
        }
    }

    /**
     * Registers the callback to the appropriate underlying dispatcher.
     */
    fun registerCallback(backCallback: BackCallbackBase) {
        navigationDispatcher?.let { c_2.u(it, backCallback.adapter as BackCallbackAdapter) }
            ?: run {
                val dispatcher = backDispatcher ?: throw IllegalStateException("Unreachable")
                val androidCallback =
                    (backCallback.callback as g0_2)
                        .let {
                            // The wrapper is also added to the g0_2's list a, so that
                            // releaseCallback can later call e() on it.
                            y_2(it, z_2(it, null))
                                .also { item -> it.a.add(item) }
                        }
                c_2.u(dispatcher.a(), androidCallback)
            }
    }

    /**
     * Releases the callback.
     */
    fun releaseCallback(backCallback: BackCallbackBase) {
        navigationDispatcher?.let { (backCallback.adapter as BackCallbackAdapter).e() }
            ?: run {
                backDispatcher ?: throw IllegalStateException("Unreachable")
                val callback = backCallback.callback as g0_2

                val handles = callback.a
                val closeables = callback.c

                // Each item is released by its own type's method. An item of any other type throws
                // partway through, so earlier items stay closed and neither list is cleared.
                for (item in closeables) when (item) {
                    is AutoCloseable -> item.close()
                    is ExecutorService -> if (item === ForkJoinPool.commonPool()) {
                        // Skip common ForkJoinPool ExecutorService.
                    } else {
                        if (!item.isTerminated) {
                            item.shutdown()
                            var terminatedSafely = false
                            var interruptedDuringAwait = false
                            // Repeats the one-day wait until the pool reports termination, so this
                            // call blocks until its tasks end.
                            while (!terminatedSafely) {
                                try {
                                    terminatedSafely =
                                        item.awaitTermination(1, TimeUnit.DAYS)
                                } catch (ignored: InterruptedException) {
                                    // Only the first interrupt triggers shutdownNow; later
                                    // interrupts just keep waiting.
                                    if (!interruptedDuringAwait) {
                                        item.shutdownNow()
                                        interruptedDuringAwait = true
                                    }
                                }
                            }
                            // Catching InterruptedException clears the thread's interrupt flag, so
                            // it is set again here for callers to see.
                            if (interruptedDuringAwait) {
                                Thread.currentThread().interrupt()
                            }
                        }
                    }

                    is TypedArray -> item.recycle()
                    is MediaMetadataRetriever -> item.release()

                    is MediaDrm -> item.release()
                    else -> throw IllegalArgumentException()
                }
                // Both lists are emptied, so a second release on this path finds nothing to close.
                closeables.clear()
                for (handle in handles) {
                    handle.e()
                }
                handles.clear()
            }
    }
}
