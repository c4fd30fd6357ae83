/*
 * Keeps the server's log entries in a state flow that grows by one entry per add.
 */
package data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * One answered request: who asked (client address), what (method and path), the status code of
 * the answer and when (ms since the epoch).
 */
data class LogEntry(val id: String, val client: String, val request: String, val status: Int, val time: Long)

/** The server's log: every request that the server answers, oldest first. */
class ListRepository {
    @JvmField val items = MutableStateFlow<List<LogEntry>>(emptyList())
    /**
     * The same flow as items, typed read-only for readers.
     */
    @JvmField val state: StateFlow<List<LogEntry>> = items

    /**
     * update builds a new list, so collectors see each append.
     */
    fun add(entry: LogEntry) = items.update { it + entry }
}
