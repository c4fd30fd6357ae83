package app.data

import d6.AttachmentInfo

/** The shared files, in the order they were added. */
data class AttachmentsState(val attachments: List<AttachmentInfo> = emptyList())
