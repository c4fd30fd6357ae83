/*
 * Streams a shared file's bytes from its content uri into a Ktor response, giving a length only
 * when the size is known. The call and fileName are held for callers; writeTo does not use them.
 */
package com.peltanor.localshare

import android.content.Context
import android.net.Uri
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.server.routing.RoutingCall
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.copyTo
import io.ktor.utils.io.jvm.javaio.toByteReadChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The body of a file transfer: the bytes of a shared file, read from its [uri] while they are
 * written to the client.
 *
 * @param contentType the file's mime type
 * @param size the file's size in bytes; 0 (size unknown) sends the body without a length
 * @param call the call that this body answers
 * @param context opens the uri
 * @param uri where the file is read from
 * @param fileName the name the file is sent under
 */
class SharedFileContent(
    override val contentType: ContentType,
    size: Long,
    val call: RoutingCall,
    private val context: Context,
    private val uri: Uri,
    val fileName: String,
) : OutgoingContent.WriteChannelContent() {

    /**
     * Example: size 5 gives Content-Length 5; size 0 or negative gives null, so no length is sent.
     */
    override val contentLength: Long? = size.takeIf { it > 0 }

    override suspend fun writeTo(channel: ByteWriteChannel) {
        // Content resolvers block, so the file is read on the IO dispatcher.
        withContext(Dispatchers.IO) {
            // use closes the input stream after the copy; if openInputStream returns null, nothing
            // is written and the body is empty.
            context.contentResolver.openInputStream(uri)?.use { it.toByteReadChannel().copyTo(channel) }
        }
    }
}
