package app.data

import attachment.AttachmentInfo

/** The shared files, in the order they were added. */
data class AttachmentsState(val attachments: List<AttachmentInfo> = emptyList())
