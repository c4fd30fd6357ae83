/*
 * Drives the server screen through a Compose test rule on Robolectric: picking and deleting files,
 * opening the log screen, changing the access token and bind address, and banning a client.
 * Helpers find icon buttons without text by their bounds next to a label. They also start the real
 * server on a free port and feed files to the document picker through shadow activity results.
 * Tests that start the server keep its ServiceController so tearDown can end it with endApp. HTTP
 * checks read only response codes.
 */
package app.server

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peltanor.localshare.FileRepository
import com.peltanor.localshare.FileServerService
import com.peltanor.localshare.MainActivity
import com.peltanor.localshare.ServerRepository
import com.peltanor.localshare.SettingsRepository
import com.peltanor.localshare.TestFiles
import com.peltanor.localshare.endApp
import com.peltanor.localshare.handOnServiceIntent
import data.ListRepository
import data.PeerRepository
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ServiceController
import screens.openScreen
import server.ServerState

/** The server screen as the user works it, on a phone-size screen. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class ServerControlScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Null until startServer runs; endApp receives it either way.
     */
    private var service: ServiceController<FileServerService>? = null

    @After
    fun tearDown() = endApp(service)

    /**
     * Opening the connection and reading its status code sends the GET request.
     */
    private fun code(url: String) = (URL(url).openConnection() as HttpURLConnection).responseCode

    /** The icon button (no text of its own) right of the node that [label] matches. */
    private fun buttonBeside(label: SemanticsMatcher): SemanticsNodeInteraction {
        // The label's bounds are used to find the one clickable node to its right that overlaps it
        // vertically.
        val text = compose.onNode(label).fetchSemanticsNode().boundsInRoot
        // single throws if no node or more than one matches, so a second icon beside the label
        // fails the test.
        val id = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .single { it.boundsInRoot.left >= text.right && it.boundsInRoot.top < text.bottom && it.boundsInRoot.bottom > text.top }.id
        // Matches by semantics id so the same node is found again for the click.
        return compose.onNode(SemanticsMatcher("button beside ${label.description}") { it.id == id })
    }

    /** Presses Start server on a free port, the notification permission granted. */
    private fun startServer(): Int {
        // The socket binds an ephemeral port and is closed at once, leaving the number free for
        // the server.
        val port = ServerSocket(0).use { it.localPort }
        // Index 0 is the port key; the wait below covers the collector that copies the value into
        // ServerRepository.
        runBlocking { GlobalContext.get().get<SettingsRepository>().setInt(0, port) }
        compose.waitUntil(5_000) { ServerRepository.state.value.port == port }
        // Set directly so the start path finds the notification permission granted.
        GlobalContext.get().get<PeerRepository>().granted.value = true
        compose.onNodeWithText("Start server").performClick()
        // The returned controller is kept in service for tearDown.
        service = handOnServiceIntent(app, service)
        compose.waitUntil(5_000) { ServerRepository.state.value.status == ServerState.RUNNING }
        return port
    }

    /** The first button under the Shared files caption: Add, or Delete while files are marked. */
    private fun firstFilesButton(): SemanticsNodeInteraction {
        val caption = compose.onNodeWithText("Shared files").fetchSemanticsNode().boundsInRoot
        // Among Button-role nodes below the caption, takes the topmost; minBy throws if there is
        // none.
        val id = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top >= caption.bottom }.minBy { it.boundsInRoot.top }.id
        return compose.onNode(SemanticsMatcher("button under Shared files") { it.id == id })
    }

    /** Presses Add and picks files [names] of 5 bytes each. */
    private fun pick(vararg names: String) {
        firstFilesButton().performClick()
        // The intent that Add started for a result; it must be ACTION_OPEN_DOCUMENT.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Each test file holds "12345", five bytes, so two picked files total 10 B.
        val uris = names.map { TestFiles.uri(it, "12345") }
        // ClipData starts with the first uri and gets the rest as further items, the way a
        // multi-select pick returns them.
        val chosen = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        // Delivers RESULT_OK with that ClipData to the activity as the picker's answer.
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = chosen })
    }

    @Test
    fun pickedFilesJoinTheListAndMarkedOnesAreRemoved() {
        val files = GlobalContext.get().get<FileRepository>().attachmentsState
        pick("a.txt", "b.txt")
        compose.waitUntil(5_000) { files.value.attachments.size == 2 }
        compose.onNodeWithText("Files: 2").assertExists()
        // 2 files × 5 bytes = 10 B.
        compose.onNodeWithText("Total size: 10 B").assertExists()

        // Clicking the file by its content description marks it.
        compose.onNodeWithContentDescription("a.txt").performClick()
        // Away to another screen and back: the carousel comes back from its saved state.
        compose.openScreen("Info")
        compose.openScreen("Server")
        // While a file is marked, Delete and Close replace Add: Delete is the first of them.
        firstFilesButton().performClick()
        // Only the marked a.txt is removed.
        compose.waitUntil(5_000) { files.value.attachments.map { it.name } == listOf("b.txt") }
        compose.onNodeWithText("Files: 1").assertExists()

        pick("c.txt", "d.txt")
        // b.txt remains and c.txt and d.txt join it: 1 + 2 = 3.
        compose.waitUntil(5_000) { files.value.attachments.size == 3 }
        listOf("b.txt", "c.txt", "d.txt").forEach { compose.onNodeWithContentDescription(it).assertExists() }
    }

    @Test
    fun theButtonBesideLogsOpensTheLogsScreen() {
        // The sibling condition picks the server screen's Logs caption, not any other "Logs" text.
        val caption = hasText("Logs") and hasAnySibling(hasText("Server settings"))
        // Scrolled into view so the bounds that buttonBeside uses are on screen.
        compose.onNode(caption).performScrollTo()
        buttonBeside(caption).performClick()
        compose.waitForIdle()
        // The server screen's text is gone and the log view's "All entries" shows, so the screen
        // changed.
        compose.onNodeWithText("Server settings").assertDoesNotExist()
        compose.onNodeWithText("All entries").assertExists()
    }

    @Test
    fun accessAndBindAddressReachTheServerAndItsUrls() {
        // The editable field labelled Address holds the access token; replacing its text sets the
        // token to "newaddress".
        compose.onNode(hasSetTextAction() and hasText("Address", substring = true)).performTextReplacement("newaddress")
        compose.waitUntil(5_000) { ServerRepository.state.value.token == "newaddress" }
        compose.onNode(hasText("Bind address", substring = true)).performClick()
        // Picks the loopback entry of the bind address list, which sets host to 127.0.0.1.
        compose.onNodeWithText("127.0.0.1 (lo)").performClick()
        compose.waitUntil(5_000) { ServerRepository.state.value.host == "127.0.0.1" }

        val port = startServer()
        compose.onNodeWithText("Stop server").assertExists()
        val stream = "http://127.0.0.1:$port/newaddress/stream"
        compose.onNodeWithText(stream).assertExists()
        // The current token gives 200 on stream and on download; a token that is not the current
        // one gives 403.
        assertEquals(200, code(stream))
        assertEquals(200, code("http://127.0.0.1:$port/newaddress/download"))
        assertEquals(403, code("http://127.0.0.1:$port/oldaddress/stream"))
    }

    @Test
    fun aBindAddressThatIsNoLocalOneGivesWayToThePreferredOne() {
        // An address that is not among the device's own addresses.
        ServerRepository.mutableState.update { it.copy(host = "192.0.2.1") }
        compose.onNode(hasText("Bind address", substring = true)).performClick()
        // Opening the bind address picker is what replaces the host here.
        compose.waitUntil(5_000) { ServerRepository.state.value.host != "192.0.2.1" }
        // The expected host comes from the same two QrCodeRepository calls, run against the real
        // interfaces.
        val local = GlobalContext.get().get<data.QrCodeRepository>().let { it.preferredIpAddress(it.localIpAddresses()) }
        assertEquals(local, ServerRepository.state.value.host)
    }

    @Test
    fun aBannedClientIsRefusedUntilUnbanned() {
        val port = startServer()
        val base = "http://127.0.0.1:$port/${ServerRepository.state.value.token}/"
        // Before the ban the token URL answers 200; the log wait below relies on this request
        // being logged.
        assertEquals(200, code(base))
        // The client as the server names it.
        val log = GlobalContext.get().get<ListRepository>()
        compose.waitUntil(5_000) { log.items.value.isNotEmpty() }
        // The last log entry names the client as the server saw it, which is the text the ban row
        // shows.
        val client = log.items.value.last().client
        // The client as a text, not inside an editable field.
        val row = hasText(client) and !hasSetTextAction()
        compose.waitUntil(5_000) { compose.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(row).performScrollTo()
        buttonBeside(row).performClick()
        // The set holds exactly this client after the first press.
        compose.waitUntil(5_000) { ServerRepository.bannedIps.value == setOf(client) }
        assertEquals(403, code(base))
        compose.onNode(row).performScrollTo()
        // The same button then lifts the ban, and the next request gets 200 again.
        buttonBeside(row).performClick()
        compose.waitUntil(5_000) { ServerRepository.bannedIps.value.isEmpty() }
        assertEquals(200, code(base))
    }
}
