package com.peltanor.localshare

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import io.ktor.http.ContentDisposition
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.encodeURLParameter
import io.ktor.http.encodeURLPathPart
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.update
import io.ktor.server.engine.EmbeddedServer
import java.io.InputStream
import server.ServerState
import access.AccessChecker
import attachment.AttachmentInfo
import android.graphics.Bitmap
import data.ListRepository
import data.LogEntry
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.engine.connector
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import org.koin.android.ext.android.get
import server.IconRouteHandler
import java.io.ByteArrayOutputStream
import java.util.UUID

class FileServerService : Service() {

    /**
     * SupervisorJob keeps one failing child from cancelling the rest of the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private var server: EmbeddedServer<*, *>? = null
    private var job: Job? = null

    /**
     * This method returns null. Because an activity can not bind this service it is not allowed
     * @param intent An Intent that describes the service to bind.
     * @return An IBinder through which clients can call on to the service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Preparation for the foreground service.
     *
     * - create the notification channel
     * - popup launcher, that interact with the ServerRepository
     */
    override fun onCreate() {
        super.onCreate()
        val name = getString(R.string.notification_channel_name)
        // create Notification Channel
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            name,
            NotificationManager.IMPORTANCE_HIGH
        )
        val notificationManager = getSystemService(NotificationManager::class.java)!!
        notificationManager.createNotificationChannel(channel)

        // launcher - this will place the service in the correct state, depending on the ServerRepository
        scope.launch {
            runStateLoop(this@FileServerService)
        }
    }

    /**
     * This method stops the server and cancels the coroutine scope
     */
    override fun onDestroy() {
        // Cancelling the scope first ends runStateLoop and any coroutines still running, so none
        // of them act on the service after the server is stopped.
        scope.cancel()
        stopServer()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)

        // Swiping the app away from recents shuts the server down instead of leaving it running.
        stopSelf()
    }

    /**
     * This method handles notifications and starts the ktor server.
     *
     * - start server: shows the notification, imidiatly starts the ktor server in the ServerRepository.state.value state
     * - stop server: cancels the notification, stops the ktor server
     * - approve ip: write this clients ip to the allowlist (calls ServerRepository.resolveRequest(hostname, true)). Also
     * cancels the connection request notification for this client
     * - deny ip: resolves the approval request as denied (calls ServerRepository.resolveRequest(ip, false)). Also cancels the
     * connection request notification for this client
     *
     * @param intent The started Intent
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when(intent?.action) {
            "START_SERVER" -> {

                val stopIntent = Intent(this, FileServerService::class.java).apply {
                    action = "STOP_SERVER"
                }
                val stopPendingIntent = PendingIntent.getService(this, 1, stopIntent,
                    PendingIntent.FLAG_IMMUTABLE)

                val activityIntent = Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
                val activityPendingIntent = PendingIntent.getActivity(this, 0, activityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(getString(R.string.service_notification_title))
                    .setContentText(getString(R.string.server_notification_text))
                    .setSmallIcon(R.drawable.ic_launcher_foreground)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setOngoing(true)
                    .setContentIntent(activityPendingIntent)
                    .setDeleteIntent(stopPendingIntent)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.service_notification_stop_server), stopPendingIntent)
                    .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                    .build()

                // A service started as a foreground service must call startForeground promptly, so
                // this runs on every START_SERVER, even when the server is already up.
                startForeground(1, notification)

                // Repeated START_SERVER intents only refresh the notification; the running server
                // is kept.
                if(server == null) {
                    val config = ServerRepository.state.value
                    // The server timeout setting bounds each write of a response to a slow
                    // connection.
                    server = embeddedServer(Netty, configure = {
                        connector { port = config.port; host = config.host }
                        responseWriteTimeoutSeconds = config.timeout
                    }) {
                        configureModule(this@FileServerService)
                    }.also{
                        // start(false) returns immediately instead of blocking the main thread
                        // until shutdown.
                        it.start(false)
                    }
                    ServerRepository.mutableState.update { it.copy(running=true, status = ServerState.RUNNING) }
                    Log.d("ServerRepository", "Server started")
                }
            }
            "STOP_SERVER" -> {
                // stopSelf leads to onDestroy, which performs the actual server shutdown.
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                return START_NOT_STICKY
            }
            "APPROVE_IP" -> {
                val hostname = intent.getStringExtra("client_ip") ?: ""
                ServerRepository.resolveRequest(hostname, true)
                cancelConnectionNotification(hostname)
            }
            "DENY_IP" -> {
                val hostname = intent.getStringExtra("client_ip") ?: ""
                ServerRepository.resolveRequest(hostname, false)
                cancelConnectionNotification(hostname)
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Stop the server.
     */
    private fun stopServer() {
        // Ktor stop(gracePeriod, timeout): up to 1 s for in-flight calls to finish, forced
        // shutdown after 2 s.
        server?.stop(1000,2000)
        server = null
        // The state is set to not running even when no server existed, keeping the repository
        // consistent after any destroy.
        ServerRepository.mutableState.update { it.copy(running = false, status = ServerState.STOPPED) }
        Log.d("ServerRepository", "Server stopped")
    }

    /**
     * Request approval for a client. If the client is in the allow list instantly return true. Else
     * add the request to the pending list and wait for the result. After the result or a timeout occurs
     * cancel the notification for this client.
     * @param hostname the clients hostname
     * @return true if the client is in the allow list or allowed. Else false.
     */
    private suspend fun requestApproval(hostname: String): Boolean {
        if(ServerRepository.isAllowed(hostname)) return true

        val request = ApprovalRequest(hostname)
        // The pending entry is what resolveRequest answers; the await below only completes once it
        // is resolved.
        ServerRepository.mutableState.update { it.copy(pending = it.pending + request) }

        val intentAllow = Intent(this, FileServerService::class.java).apply {
            action = "APPROVE_IP"
            putExtra("client_ip", hostname)
        }

        // Allow and deny use request codes hashCode() and hashCode()+1. With equal codes and equal
        // component, the system would treat the two PendingIntents as one, and both buttons would
        // send the same action.
        val pendingIntentAllow = PendingIntent.getService(this, hostname.hashCode(), intentAllow,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val intentDeny = Intent(this, FileServerService::class.java).apply {
            action = "DENY_IP"
            putExtra("client_ip", hostname)
        }

        val pendingIntentDeny = PendingIntent.getService(this, hostname.hashCode()+1, intentDeny,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(getString(R.string.connection_request_notification_title))
            .setContentText(getString(R.string.connection_request_notification_text, hostname, "files"))
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .addAction(android.R.drawable.ic_menu_add,
                getString(R.string.connection_request_notification_accept), pendingIntentAllow)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                getString(R.string.connection_request_notification_deny), pendingIntentDeny)
            .setAutoCancel(true)
            .build()
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The id is derived only from the hostname, so a second request from the same client
        // replaces its earlier notification. cancelConnectionNotification must use the same
        // formula.
        notificationManager.notify(hostname.hashCode() + 1001, notification)

        try {
            // A timeout throws out of withTimeout and lands in the catch below, so an unanswered
            // prompt counts as a denial after 30 seconds. Any other failure while waiting also
            // yields false.
            return withTimeout(30_000) {
                request.result.await()
            }
        }
        catch (e: Exception) {
            return false
        }
        finally {
            // Runs on every exit path (approved, denied, timed out), so neither the prompt nor the
            // pending entry outlives its request.
            ServerRepository.mutableState.update { it.copy(pending = it.pending - request) }
            cancelConnectionNotification(hostname)
        }
    }

    /**
     * Cancels the Connection Request Notification for this hostname.
     */
    private fun cancelConnectionNotification(hostname: String) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(hostname.hashCode() + 1001)
    }

    companion object {

        private const val NOTIFICATION_CHANNEL_ID = "localshare_channel"

        /**
         * The routes of the file server. The listing answers `/{token}/` and the stream and
         * download links that the server screen shows; the files, their thumbnails and the mime
         * icons answer under the same token. Every answered request is logged in ListRepository.
         *
         * @param service the file server service
         */
        fun Application.configureModule(service: FileServerService) {
            val files = service.get<FileRepository>()
            val log = service.get<ListRepository>()
            intercept(ApplicationCallPipeline.Monitoring) {
                proceed()
                log.add(LogEntry(UUID.randomUUID().toString(), call.request.local.remoteHost,
                    "${call.request.httpMethod.value} ${call.request.path()}",
                    call.response.status()?.value ?: 0, System.currentTimeMillis()))
            }
            val listing: suspend RoutingContext.() -> Unit = {
                withAccess(service) {
                    serveListing(service, call, files.attachmentsState.value.attachments, ServerRepository.state.value.token)
                }
            }
            routing {
                get("/{token}/", listing)
                get("/{token}/stream", listing)
                get("/{token}/download", listing)
                get("/{token}/download/{id}") {
                    withFile(service, files) { transferFile(service, call, it, it.name, false) }
                }
                get("/{token}/stream/{id}") {
                    withFile(service, files) { transferFile(service, call, it, it.name, true) }
                }
                get("/{token}/thumbnail/{id}") {
                    withFile(service, files) { file ->
                        val thumbnail = file.thumbnail
                        if (thumbnail == null) {
                            call.respond(HttpStatusCode.NotFound)
                        } else {
                            call.respondBytes(ContentType.Image.PNG) {
                                ByteArrayOutputStream().also { thumbnail.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
                            }
                        }
                    }
                }
                get("/{token}/icon/{icon}") {
                    IconRouteHandler(AccessChecker { checkAccess(service, it) }, service)(this)
                }
            }
        }

        /** Answers a call with [block] when checkAccess lets it through, else with 403. */
        private suspend fun RoutingContext.withAccess(service: FileServerService, block: suspend () -> Unit) {
            if (checkAccess(service, call)) block() else call.respondText("No Access.", status = HttpStatusCode.Forbidden)
        }

        /**
         * Answers a call for the shared file of the path's id with [block]: 403 without access,
         * 404 when no shared file has that id.
         */
        private suspend fun RoutingContext.withFile(
            service: FileServerService,
            files: FileRepository,
            block: suspend (AttachmentInfo) -> Unit
        ) = withAccess(service) {
            val file = files.attachmentsState.value.attachments.find { it.id == call.parameters["id"] }
            if (file == null) call.respond(HttpStatusCode.NotFound) else block(file)
        }

        /**
         * Transfers a file to the client.
         *
         * @param service the file server service
         * @param call server call
         * @param file the shared file
         * @param fileName file name passed to the response content
         * @param inline true if the file should be displayed. Otherwise the download dialog will show up
         */
        private suspend fun transferFile(
            service: FileServerService,
            call: RoutingCall,
            file: AttachmentInfo,
            fileName: String,
            inline: Boolean) {
            val contentType = ContentType.parse(file.mimeType)
            // This stream only checks that the uri can be opened; a null result becomes a 500. The
            // body itself is produced by SharedFileContent from file.uri.
            val ins: InputStream? = service.contentResolver.openInputStream(file.uri)

            if(ins == null) {
                call.respond(HttpStatusCode.InternalServerError)
                return
            }

            try {
                call.response.header(
                    "Content-Disposition",
                    ContentDisposition(if (inline) "inline" else "attachment")
                        .withParameter(ContentDisposition.Parameters.FileName, file.name)
                        .withParameter(ContentDisposition.Parameters.FileNameAsterisk, "UTF-8''${file.name.encodeURLParameter()}")
                        .toString()
                )

                val content = SharedFileContent(
                    contentType,
                    file.size,
                    call,
                    service,
                    file.uri,
                    fileName,
                )
                call.respond(content)
            } catch (e: Exception) {
                Log.e("FileServerService", "Error during file transfer", e)
            } finally {
                // Closing may block on the content provider, so it is moved to the IO dispatcher.
                withContext(Dispatchers.IO) {
                    ins?.close()
                }
            }
        }

        /**
         * Escapes text for use inside HTML.
         */
        private fun escapeHtml(text: String): String = text
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")

        /**
         * Escapes text for use inside a double-quoted JavaScript string.
         */
        private fun escapeJs(text: String): String = text
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("<", "\\u003c")
            .replace(">", "\\u003e")

        /**
         * Creates the html to view the file listing in the browser or responds with a template error.
         * @param service the file server service
         * @param call server call
         * @param fileList a list of available SharedFiles
         * @param token access key token
         */
        private suspend fun serveListing(
            service: FileServerService,
            call: RoutingCall,
            fileList: List<AttachmentInfo>,
            token: String
        ) {
            try {
                val filenames = mutableListOf<String>()
                val noscript = StringBuilder()

                val listingText = service.assets.open("listing.html")
                    .bufferedReader()
                    .use { it.readText() }

                val appName = service.applicationInfo.loadLabel(service.packageManager).toString()

                fileList.forEach {
                    // The id is URL-encoded once and reused in both the noscript links and the
                    // script data.
                    val id = it.id.encodeURLPathPart()
                    val hasThumbnail = it.thumbnail != null
                    val icon = it.icon
                    // Static markup for browsers without JavaScript; the same files are also
                    // emitted as script data below.
                    noscript.append("""
                <div class="file">
                    <div class="image-wrapper">
                        <img src="${if (hasThumbnail) "/$token/thumbnail/$id" else "/$token/icon/${icon.encodeURLPathPart()}"}" class="${if (!hasThumbnail) "icon" else ""}" />
                    </div>
                    <span class="filename">${escapeHtml(it.name)}</span>
                    <span>
                        <a href="/$token/download/$id"><button>Download</button></a>
                        <a href="/$token/stream/$id"><button>Open</button></a>
                    </span>
                </div>
                """.trimIndent())

                    filenames.add("""
                {
                    fileId: "${id}",
                    filename: "${escapeJs(it.name)}",
                    hasThumbnail: $hasThumbnail,
                    icon: "${escapeJs(icon)}",
                    size: ${it.size},
                    mimeType: "${escapeJs(it.mimeType)}"
                }    
                """.trimIndent())
                }

                val html = listingText
                    .replace("{{token}}", token)
                    .replace("{{noscript}}", noscript.toString())
                    .replace("{{appname}}", appName)
                    .replace("{{appurl}}", service.getString(R.string.app_url))
                    .replace("{{filelist}}", "[${filenames.joinToString(",\n")}]")

                call.respondText(html, ContentType.Text.Html)
            } catch (e: Exception) {
                Log.e("FileServerService", "Error loading template", e)
                call.response.status(HttpStatusCode.InternalServerError)
                call.respond("Template Error")
            }
        }

        /**
         * Checks if the client provides the correct access key token, if the client is allowed or
         * not and if approval is required. This method returns instantly if the client is allowed or
         * is not allowed. Also checks if approval is even needed. If a client has no saved entry but
         * a connection request popup shows up, a new saved entry is created depending on the users answer.
         *
         * @param service the file server service
         * @param call a server call
         *
         * @return true if the client has the correct access key token. When additionally the client is allowed
         * or approval is not needed or approval succeeded.
         */
        private suspend fun checkAccess(service: FileServerService, call: RoutingCall): Boolean {
            val state = ServerRepository.state.value

            val token = call.parameters["token"]
            val requestIP = call.request.local.remoteHost

            // Blocked clients are turned away before the token is checked, so a correct token
            // never overrides a block.
            if(ServerRepository.isBlocked(requestIP)) {
                return false
            }

            if(token != state.token) {
                Log.d("FileServerService", "Invalid token: ${call.parameters["token"]}")
                return false
            }

            if(ServerRepository.isAllowed(requestIP)) return true

            // With approval switched off, a valid token alone grants access.
            if(!state.requireApproval) return true

            return service.requestApproval(requestIP)
        }
    }
}
