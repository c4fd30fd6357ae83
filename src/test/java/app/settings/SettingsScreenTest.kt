/*
 * Drives the Settings screen of a running MainActivity and checks that edits reach
 * ServerRepository's state, persist in SettingsRepository and govern the server. Edits go through
 * field, which locates a text field by its label, and type, which replaces the field's text and
 * then polls the server state until a predicate holds. tearDown resets the service, Koin and the
 * shared server state after each test.
 */
package app.settings

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.navigation.ShareViewModel
import com.peltanor.localshare.FileServerService
import com.peltanor.localshare.endApp
import com.peltanor.localshare.handOnServiceIntent
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import com.peltanor.localshare.MainActivity
import com.peltanor.localshare.ServerRepository
import com.peltanor.localshare.SettingsRepository
import kotlinx.coroutines.flow.update
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import screens.openScreen
import server.ServerInfo
import server.ServerState

@RunWith(AndroidJUnit4::class)
class SettingsScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private var service: ServiceController<FileServerService>? = null

    @After
    fun tearDown() = endApp(service)

    /**
     * Requiring editable text keeps plain texts with the same words, such as headings, from
     * matching, while substring lets the field's label text match.
     */
    private fun field(label: String): SemanticsNodeInteraction =
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText) and hasText(label, substring = true))

    /** Types [text] into the field [label] and waits until the server state shows [saved]. */
    private fun type(label: String, text: String, saved: (ServerInfo) -> Boolean) {
        field(label).performTextReplacement(text)
        // Saving is asynchronous, so this polls the server state for up to 5000 ms; if the
        // predicate never holds, waitUntil fails the test.
        compose.waitUntil(5_000) { saved(ServerRepository.state.value) }
    }

    @Test
    fun changedSettingsReachTheServerAndStay() {
        // Borrows a free port from the OS and closes the socket at once, so the server can bind
        // that number later.
        val port = ServerSocket(0).use { it.localPort }
        compose.openScreen("Settings")
        type("Port", "$port") { it.port == port }
        compose.onNodeWithText("Require approval").performScrollTo().performClick()
        compose.waitUntil(5_000) { ServerRepository.state.value.requireApproval }
        // The whitelist TTL shows while approval is required.
        type("Approval lifetime", "45") { it.whitelistTtl == 45 }

        // A fresh Settings over the same repository reads the values back from the store, so a
        // pass shows they were stored and not only held by the screen.
        val again = Settings(GlobalContext.get().get<SettingsRepository>())
        // Its state fills in only as main looper work runs, so each poll idles the looper before
        // checking the port.
        compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); again.state.value.port == port }
        assertEquals(true, again.state.value.requireApproval)
        assertEquals(45, again.state.value.whitelistTtl)

        // The server listens on the new port and asks before it answers.
        GlobalContext.get().get<ShareViewModel>().startServer()
        service = handOnServiceIntent(app, service)
        val browser = Executors.newSingleThreadExecutor()
        // With approval required the request blocks, so it runs on its own thread; its reply and
        // any failure are never read.
        browser.submit { runCatching { URL("http://127.0.0.1:$port/${ServerRepository.state.value.token}/").readText() } }
        // A pending entry proves the request reached the new port and is held for approval.
        compose.waitUntil(5_000) { ServerRepository.state.value.pending.isNotEmpty() }
        browser.shutdownNow()
    }

    @Test
    fun textThatIsNoNumberSavesTheDefaults() {
        compose.openScreen("Settings")
        type("Port", "9090") { it.port == 9090 }
        type("Server timeout", "60") { it.timeout == 60 }
        // 80a is no number, so the port falls back to 8080; the empty timeout below falls back to
        // 30, although 9090 and 60 were saved just before.
        type("Port", "80a") { it.port == 8080 }
        type("Server timeout", "") { it.timeout == 30 }
    }

    @Test
    fun portIsEditableOnlyWhileTheServerIsStopped() {
        // Only the shared state changes and no service is started; the screen is expected to
        // follow that state.
        ServerRepository.mutableState.update { it.copy(running = true, status = ServerState.RUNNING) }
        compose.openScreen("Settings")
        field("Port").assertIsNotEnabled()
        field("Server timeout").assertIsEnabled()

        ServerRepository.mutableState.update { it.copy(running = false, status = ServerState.STOPPED) }
        field("Port").assertIsEnabled()
    }
}
