/*
 * Defines the immutable server state and its token generator; each ServerInfo built without a
 * token draws a fresh one. Changes are made by copy, so each one emits a new value.
 */
package server

import com.peltanor.localshare.ApprovalRequest
import java.security.SecureRandom

/**
 * The one state of the file server (ServerRepository.state): where it listens, the access token,
 * the settings it runs with and the clients it waits on or lets in.
 *
 * @property whitelistTtl minutes an approved client stays allowed
 * @property timeout seconds the server waits on a slow read or write
 * @property allowed approved clients and the time (ms) until which each stays allowed
 */
data class ServerInfo(
    val port: Int = 8080,
    val host: String = "0.0.0.0",
    val token: String = newToken(),
    val requireApproval: Boolean = false,
    val whitelistTtl: Int = 30,
    val timeout: Int = 30,
    val running: Boolean = false,
    val status: ServerState = ServerState.STOPPED,
    val pending: List<ApprovalRequest> = emptyList(),
    val allowed: Map<String, Long> = emptyMap(),
)

/**
 * One SecureRandom serves all tokens; each of the 8 characters is drawn from 36, giving 36^8,
 * about 2.8 × 10^12, possible tokens.
 */
private val random = SecureRandom()

/** A random access token of eight lower-case letters and digits. */
fun newToken(): String = (1..8).map { "abcdefghijklmnopqrstuvwxyz0123456789"[random.nextInt(36)] }.joinToString("")
