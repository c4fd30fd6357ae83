/*
 * Maps subscriber counts to sharing commands. A positive count starts sharing at once. A zero
 * count waits config.stopTimeout, emits STOP, then suspends indefinitely.
 */
package app.flow

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class SharingCommandLambda(
    val config: SharingConfig,
) : suspend (FlowCollector<SharingCommand>, Int) -> Unit {
    override suspend fun invoke(collector: FlowCollector<SharingCommand>, subscriptionCount: Int) {
        if (subscriptionCount > 0) {
            collector.emit(SharingCommand.START)
            return
        }
        delay(config.stopTimeout)
        collector.emit(SharingCommand.STOP)
        // Suspends until cancelled before the replay cache is reset.
        delay(Long.MAX_VALUE)
        collector.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
    }
}
