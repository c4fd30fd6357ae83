/*
 * Holds the shared-file list as a state flow and hands each added uri to an AttachmentLoader,
 * which is built with this repository itself.
 */
package com.peltanor.localshare

import android.content.Context
import android.net.Uri
import app.data.AttachmentsState
import attachment.AttachmentLoader
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The shared files: the list that the server screen shows and the server serves.
 */
class FileRepository(context: Context) {
    val attachmentsState = MutableStateFlow(AttachmentsState())
    val attachmentLoader = AttachmentLoader(context, this)

    fun addUri(uri: Uri) = attachmentLoader.loadAttachment(uri)
}
