/*
 * Keeps the file server's shared state in one process-wide StateFlow of ServerInfo, with banned
 * addresses in a separate set. Clients waiting for approval sit in the pending list as
 * ApprovalRequests. resolveRequest removes them, may give them an expiry time in allowed, then
 * completes their deferreds. isAllowed compares that expiry with the clock, so approvals lapse
 * without any cleanup step.
 */
package com.peltanor.localshare

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import server.ServerInfo
import server.newToken

/**
 * A client waiting for the phone owner's answer; [result] completes with true when approved.
 */
class ApprovalRequest(val hostname: String) {
    /**
     * Completed once by resolveRequest; a later complete call on it has no effect.
     */
    val result = CompletableDeferred<Boolean>()
}

/**
 * The one state of the file server, shared by the service, the screens and the settings.
 */
object ServerRepository {
    val mutableState = MutableStateFlow(ServerInfo())
    val state: StateFlow<ServerInfo> = mutableState.asStateFlow()

    /** Banned clients; the server screen edits this list. */
    val bannedIps = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Exact string match against the set; bans are kept outside ServerInfo.
     */
    fun isBlocked(hostname: String): Boolean = hostname in bannedIps.value

    /** True while an approval of this client is younger than the whitelist TTL. */
    fun isAllowed(hostname: String): Boolean =
        (state.value.allowed[hostname] ?: 0L) > System.currentTimeMillis()

    /**
     * Answers the pending requests of this client; an approval puts it on the allowed list for
     * the whitelist TTL.
     */
    fun resolveRequest(hostname: String, approved: Boolean) {
        // Read before the update so the same request objects are both removed and completed; a
        // denial only removes them.
        val answered = state.value.pending.filter { it.hostname == hostname }
        mutableState.update { state ->
            state.copy(
                pending = state.pending - answered.toSet(),
                allowed = if (approved) {
                    // Expiry in ms: with whitelistTtl 30, now plus 30 × 60,000 = 1,800,000 ms; a
                    // repeat approval replaces the old time.
                    state.allowed + (hostname to System.currentTimeMillis() + state.whitelistTtl * 60_000L)
                } else state.allowed
            )
        }
        // Completing after the update means a resumed waiter already finds itself gone from
        // pending.
        answered.forEach { it.result.complete(approved) }
    }

    fun banIp(ip: String) = bannedIps.update { it + ip }

    /** A revoked token is replaced by a new random one. */
    fun revokeToken(token: String) = mutableState.update {
        if (it.token == token) it.copy(token = newToken()) else it
    }
}
