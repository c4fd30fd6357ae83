/*
 * Runs FileServerService against real HTTP requests on loopback and checks listings, downloads,
 * streams, icons, refusals, the request log, stopping and the approval flow. startServer stores
 * the settings, waits until ServerRepository mirrors them, starts the server as the Start button
 * does and returns the base address. get turns any reply, error or not, into a Reply. The service
 * controller is kept in a field so that tearDown, through endApp, can destroy it.
 */
package com.peltanor.localshare

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.navigation.ShareViewModel
import attachment.AttachmentInfo
import data.ListRepository
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import server.ServerState

/** The file server as a browser meets it: started and stopped the way the app does it. */
@RunWith(AndroidJUnit4::class)
class FileServerServiceTest {
    private companion object { const val TEXT = "Hello from LocalShare\n" }
    private val app: Application = ApplicationProvider.getApplicationContext()
    private var service: ServiceController<FileServerService>? = null

    /** A reply: status code, body, content type and disposition. */
    private data class Reply(val code: Int, val body: String, val type: String?, val disposition: String?)

    @After
    fun tearDown() = endApp(service)

    /**
     * Saves the settings through the settings store (which copies them into ServerRepository),
     * binds to loopback and starts the server as the Start button does: ShareViewModel's
     * startServer, then the intent handed to the service as Android would.
     * @return the server's base address, http://127.0.0.1:port/token
     */
    private fun startServer(requireApproval: Boolean = false, whitelistTtl: Int = 30): String {
        /**
         * Borrows a free port from the OS and frees it again so the server can bind it.
         */
        val port = ServerSocket(0).use { it.localPort }
        runBlocking {
            val settings = GlobalContext.get().get<SettingsRepository>()
            settings.setInt(0, port)
            settings.setInt(2, whitelistTtl)
            settings.setFlag(1, requireApproval)
            // first suspends until ServerRepository shows all three stored values, so the server
            // starts only after all of them have arrived.
            ServerRepository.state.first { it.port == port && it.whitelistTtl == whitelistTtl && it.requireApproval == requireApproval }
        }
        ServerRepository.mutableState.update { it.copy(host = "127.0.0.1") }
        GlobalContext.get().get<ShareViewModel>().startServer()
        service = handOnServiceIntent(app, service)
        /**
         * The test expects the server to run as soon as the service has handled the start intent,
         * with no further waiting.
         */
        assertEquals(ServerState.RUNNING, ServerRepository.state.value.status)
        return "http://127.0.0.1:$port/${ServerRepository.state.value.token}"
    }

    private fun get(url: String): Reply = (URL(url).openConnection() as HttpURLConnection).run {
        // HttpURLConnection throws from inputStream for error codes, so replies from 400 up are
        // read from errorStream, which may be null and then yields an empty body.
        val stream = if (responseCode < 400) inputStream else errorStream
        Reply(responseCode, stream?.bufferedReader()?.readText() ?: "", contentType, getHeaderField("Content-Disposition"))
    }

    /** Shares hello.txt from a content provider, as the document picker hands it over. */
    private fun shareFile(): AttachmentInfo {
        val files = GlobalContext.get().get<FileRepository>()
        files.addUri(TestFiles.uri("hello.txt", TEXT))
        return files.attachmentsState.value.attachments.single()
    }

    @Test
    fun servesSharedFilesAndStops() {
        val file = shareFile()
        val base = startServer()
        // The foreground notification carries exactly one action, and its PendingIntent must ask
        // to stop the server.
        val stop = shadowOf(service!!.get()).lastForegroundNotification.actions.single().actionIntent
        assertEquals("STOP_SERVER", shadowOf(stop).savedIntent.action)

        val listing = get("$base/")
        assertEquals(200, listing.code)
        assertTrue(listing.body.contains("<title>LocalShare</title>") && listing.body.contains("hello.txt"))
        // The server screen's links open the listing too.
        assertEquals(listing.body, get("$base/stream").body)
        assertEquals(listing.body, get("$base/download").body)

        // Download and stream send the same bytes and names and differ only in an attachment
        // versus an inline disposition.
        assertEquals(Reply(200, TEXT, "text/plain", "attachment; filename=hello.txt; filename*=UTF-8''hello.txt"), get("$base/download/${file.id}"))
        assertEquals(Reply(200, TEXT, "text/plain", "inline; filename=hello.txt; filename*=UTF-8''hello.txt"), get("$base/stream/${file.id}"))
        val icon = get("$base/icon/${file.icon}")
        assertEquals(200, icon.code)
        assertEquals("image/svg+xml", icon.type)

        // Each entry is written once its answer is sent.
        val log = GlobalContext.get().get<ListRepository>()
        // URL(base).path is /token, so the expected entry reads GET /token/icon/name with status
        // 200.
        val logged = "GET ${URL(base).path}/icon/${file.icon}" to 200
        // Polls up to 250 times 20 ms, about 5 s, before the assertion below decides.
        repeat(250) { if (log.items.value.none { it.request to it.status == logged }) Thread.sleep(20) }
        assertTrue(log.items.value.any { it.request to it.status == logged })

        GlobalContext.get().get<ShareViewModel>().stopServer()
        handOnServiceIntent(app, service)
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        // Android destroys a service that stopped itself.
        service!!.destroy()
        service = null
        assertEquals(ServerState.STOPPED, ServerRepository.state.value.status)
        // With the server gone the connection itself fails, so get throws instead of returning a
        // Reply.
        assertThrows(IOException::class.java) { get("$base/") }
    }

    @Test
    fun refusesWrongTokenUnknownFileAndBannedClient() {
        val file = shareFile()
        val base = startServer()
        // Appending x to the token makes it wrong; the wrong token yields 403 even for a file id
        // and icon that exist, so the token is checked before the lookup.
        assertEquals(403, get("${base}x/").code)
        assertEquals(403, get("${base}x/download/${file.id}").code)
        assertEquals(403, get("${base}x/icon/${file.icon}").code)
        // With the right token an unknown file id or icon name yields 404 instead.
        assertEquals(404, get("$base/download/ffff").code)
        assertEquals(404, get("$base/icon/none.svg").code)

        assertEquals(200, get("$base/").code)
        // A ban wins over the right token.
        ServerRepository.banIp(GlobalContext.get().get<ListRepository>().items.value.last().client)
        assertEquals(403, get("$base/").code)
    }

    /**
     * With approval required a request waits on the connection request notification. Approve lets
     * it through, the approval ends after the whitelist TTL (0 here), Deny refuses, and no answer
     * in 30 s refuses and drops the request.
     */
    @Test
    fun approvalDecidesWaitingRequests() {
        // With a TTL of 0 no request below is let through by an earlier approval, so each one
        // raises its own prompt.
        val base = startServer(requireApproval = true, whitelistTtl = 0)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val browser = Executors.newSingleThreadExecutor()

        /** Waits for the request's notification and answers it with its action [index]. */
        fun answer(request: Future<Reply>, index: Int?): Reply {
            // The prompt is the only notification with two actions; this loop has no time limit,
            // so a prompt that never comes hangs the test.
            while (notifications.allNotifications.none { it.actions?.size == 2 }) Thread.sleep(20)
            val prompt = notifications.allNotifications.single { it.actions?.size == 2 }
            assertFalse(request.isDone)
            if (index != null) {
                val intent: Intent = shadowOf(prompt.actions[index].actionIntent).savedIntent
                // Hands the action's intent straight to the running service, as tapping the button
                // would deliver it.
                service!!.withIntent(intent).startCommand(0, 3)
                assertTrue(notifications.allNotifications.none { it.actions?.size == 2 })
            }
            return request.get()
        }

        // Action 0 lets the request through with 200; action 1 refuses it with 403.
        assertEquals(200, answer(browser.submit<Reply> { get("$base/") }, 0).code)
        assertEquals(403, answer(browser.submit<Reply> { get("$base/") }, 1).code)
        val start = System.currentTimeMillis()
        // No action is taken, so get blocks until the server gives up; an elapsed time of at least
        // 29000 ms shows the wait lasted close to the 30 s limit.
        assertEquals(403, answer(browser.submit<Reply> { get("$base/") }, null).code)
        assertTrue(System.currentTimeMillis() - start >= 29_000)
        // No answered or timed-out request stays pending.
        assertTrue(ServerRepository.state.value.pending.isEmpty())
        browser.shutdown()
    }
}
