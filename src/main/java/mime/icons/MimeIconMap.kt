package mime.icons

/** Icon file name under assets/fileicons by mime type, "/" written as "-". */
val mimeIcons: Map<String, String> = MimeIcons.iconsByMimeType
