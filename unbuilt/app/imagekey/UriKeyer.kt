/*
 * Makes an image cache key from a Uri; android.resource URIs also carry night-mode bits, keeping
 * light and dark entries apart.
 */
package app.imagekey

import android.content.ContentResolver
import android.net.Uri
import request.ImageRequest

class UriKeyer : ImageKeyer {
    override fun key(data: Any, request: ImageRequest): String {
        // Data that is not a Uri throws ClassCastException.
        val uri = data as Uri
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Bake the night mode into the key
            val uiMode = request.context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
            "$uri-$uiMode"
        } else {
            uri.toString()
        }
    }
}
