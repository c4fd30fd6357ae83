/*
 * Serves bundled SVG file icons over HTTP once the caller passes the access check. Denied calls
 * get 403; otherwise the icon route parameter names a file under the fileicons assets folder, and
 * a failure to open it ends in 404.
 */
package server

import access.AccessChecker
import android.content.Context
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext

class IconRouteHandler(private val accessChecker: AccessChecker, private val context: Context) {
    suspend operator fun invoke(routingContext: RoutingContext) {
        if (!accessChecker.check(routingContext.call)) {
            routingContext.call.respondText("No Access.", status = HttpStatusCode.Forbidden)
            return
        }
        val icon = routingContext.call.parameters["icon"]
        try {
            val stream = context.assets.open("fileicons/$icon")
            routingContext.call.respondBytes(
                ContentType.parse("image/svg+xml")
            ) {
                // The bytes are read only when the response body is produced, and use closes the
                // stream afterwards.
                stream.use { it.readAllBytes() }
            }
            return
        } catch (e: Exception) {
            // missing or unreadable icon: answered with 404 below
        }
        routingContext.call.respond(HttpStatusCode.NotFound)
    }
}
