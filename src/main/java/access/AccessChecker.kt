/*
 * A fun interface, so a suspending lambda can serve as the checker.
 */
package access

import io.ktor.server.routing.RoutingCall

/** Decides whether a call may be answered. */
fun interface AccessChecker {
    suspend fun check(call: RoutingCall): Boolean
}
