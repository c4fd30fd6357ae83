/*
 * Runs one server-screen action, chosen by a kind code and given a string value, as a suspending
 * function of a scope. Copy and share look the entry up in the log by id when they run, then
 * format it with logEntryText.
 */
package app.server

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import app.server.logs.logEntryText
import kotlinx.coroutines.CoroutineScope

/**
 * A server-screen action run in a coroutine, chosen by [kind]:
 * - 0: copies the text of the log entry whose id is [value] to the clipboard,
 * - 1: shares the text of that log entry through the chooser,
 * - 2: sets the bind address to [value].
 *
 * An id that is no longer in the log does nothing.
 */
class ComposeCallback(val viewModel: ServerControlViewModel, val value: String, val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Here the value is an address, not a log id, so the log lookup is skipped.
        if (kind == 2) {
            viewModel.setBindAddress(value)
            return
        }
        val entry = viewModel.logs.state.value.firstOrNull { it.id == value } ?: return
        val text = logEntryText(entry)
        val context = viewModel.context
        // Every kind other than 0 or 2 takes the share branch. When there is no clipboard service,
        // the copy does nothing.
        if (kind == 0) {
            context.getSystemService(ClipboardManager::class.java)
                ?.setPrimaryClip(ClipData.newPlainText(entry.client, text))
        } else {
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
            }
            // The view model holds the application context, which needs a new task to start
            // an activity.
            context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
