/*
 * Turns an incoming share intent into entries of the shared-file list and answers with the entries
 * it added.
 */
package com.peltanor.localshare

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import attachment.AttachmentInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Adds the files of a share (ACTION_SEND, ACTION_SEND_MULTIPLE) to the shared list. With "clear
 * file list on share" set, the list is emptied first. An intent without a stream fails and
 * changes nothing.
 *
 * @return the shared files of this intent
 */
suspend fun uriFromIntent(activity: MainActivity, intent: Intent): Result<List<AttachmentInfo>> {
    val uris = when (intent.action) {
        // ACTION_SEND carries one stream uri; a missing one gives an empty list.
        Intent.ACTION_SEND -> listOfNotNull(IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java))
        Intent.ACTION_SEND_MULTIPLE -> IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java).orEmpty()
        else -> emptyList()
    }
    // Returns before the settings are read, so the list stays untouched.
    if (uris.isEmpty()) return Result.failure(IllegalArgumentException("The intent holds no stream"))
    // Any exception from reading the settings or adding uris comes back as a failure instead of
    // being thrown.
    return runCatching {
        val settings = activity.settingsRepository.settings.first()
        val files = activity.fileRepository
        if (settings.clearFileListOnShare) {
            files.attachmentsState.update { it.copy(attachments = emptyList()) }
        }
        uris.forEach { files.addUri(it) }
        // Reads the list right after the addUri calls; an entry shows up here only if the loader
        // has added it by then, and a uri already in the list before matches too.
        files.attachmentsState.value.attachments.filter { it.uri in uris }
    }
}

/** Intents that show shared files in the app. */
object ShareableFilesProvider {
    /** Brings MainActivity, with the shared file list, to the front. */
    fun getIntent(context: Context, file: AttachmentInfo): Intent =
        Intent(context, MainActivity::class.java)
            .setData(file.uri)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
}
