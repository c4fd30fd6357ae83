/*
 * Checks the Info screen's name and version, and the Logs screen against real traffic. The logs
 * test starts the server on a free port through ShareViewModel. It sends one request through
 * HttpURLConnection and one over a raw socket from a second loopback address, then filters, copies
 * and clears the resulting entries in the UI.
 */
package screens

import android.app.Application
import android.content.ClipboardManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.navigation.ShareViewModel
import app.server.logs.logEntryText
import com.peltanor.localshare.FileServerService
import com.peltanor.localshare.MainActivity
import com.peltanor.localshare.ServerRepository
import com.peltanor.localshare.SettingsRepository
import com.peltanor.localshare.endApp
import com.peltanor.localshare.handOnServiceIntent
import data.ListRepository
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.android.controller.ServiceController

@RunWith(AndroidJUnit4::class)
class ScreensTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private var service: ServiceController<FileServerService>? = null

    @After
    fun tearDown() = endApp(service)

    @Test
    fun infoShowsTheAppsNameAndVersion() {
        compose.openScreen("Info")
        compose.onNodeWithText("LocalShare").assertIsDisplayed()
        compose.onNodeWithText("1.0").assertIsDisplayed()
    }

    /** Two clients (127.0.0.1 and 127.0.0.2) ask the running server; the Logs screen lists them. */
    @Test
    fun logsListTheServersRequestsFilterCopyAndClear() {
        val port = ServerSocket(0).use { it.localPort }
        runBlocking {
            // Stores the port and waits until ServerRepository carries it, so the server starts on
            // that port.
            GlobalContext.get().get<SettingsRepository>().setInt(0, port)
            ServerRepository.state.first { it.port == port }
        }
        GlobalContext.get().get<ShareViewModel>().startServer()
        service = handOnServiceIntent(app, service)
        val token = ServerRepository.state.value.token
        assertEquals(200, (URL("http://127.0.0.1:$port/$token/").openConnection() as HttpURLConnection).responseCode)
        Socket().use { socket ->
            socket.bind(InetSocketAddress("127.0.0.2", 0))
            socket.connect(InetSocketAddress("127.0.0.1", port))
            // A bare HTTP/1.1 request for path x under the token; Connection: close makes the
            // server end the stream, so readBytes returns.
            socket.getOutputStream().write("GET /$token/x HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n".toByteArray())
            socket.getInputStream().readBytes()
        }
        val log = GlobalContext.get().get<ListRepository>()
        // Entries arrive asynchronously, so this waits up to 5000 ms for both.
        compose.waitUntil(5_000) { log.items.value.size == 2 }

        // The clients as the server names them.
        val (first, second) = log.items.value
        assertNotEquals(first.client, second.client)
        compose.openScreen("Logs")
        // A log row reads the client, two spaces, the method and the path.
        compose.onNodeWithText("${first.client}  GET /$token/").assertExists()
        compose.onNodeWithText("${second.client}  GET /$token/x").assertExists()

        compose.onNodeWithText("All clients").performClick()
        // Choosing the second client in the filter leaves exactly one entry, the one for path x.
        compose.onNodeWithText(second.client).performClick()
        compose.onAllNodesWithContentDescription("Entry options").assertCountEquals(1)
        compose.onNodeWithText("${second.client}  GET /$token/x").assertExists()

        compose.onNodeWithContentDescription("Entry options").performClick()
        compose.onNodeWithText("Copy").performClick()
        compose.waitForIdle()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // Copy puts on the clipboard the same text that logEntryText builds for the entry.
        assertEquals(logEntryText(second), clipboard!!.primaryClip!!.getItemAt(0).text.toString())

        compose.onNodeWithContentDescription("Clear log").performClick()
        compose.waitUntil(5_000) { log.items.value.isEmpty() }
        // No row with GET remains once the log is empty.
        compose.onAllNodesWithText("GET", substring = true).assertCountEquals(0)
    }
}
