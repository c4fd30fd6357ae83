package mime.icons

/** Icon file name under assets/fileicons by mime type, "/" written as "-". */
@Suppress("UNCHECKED_CAST")
val mimeIcons: Map<String, String> = MimeIcons.iconsByMimeType as Map<String, String>
