package app.settings

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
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
import org.koin.core.context.stopKoin
import screens.openScreen
import server.ServerInfo
import server.ServerState

@RunWith(AndroidJUnit4::class)
class SettingsScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        stopKoin()
        ServerRepository.mutableState.value = ServerInfo()
        ServerRepository.bannedIps.value = emptySet()
    }

    private fun field(label: String): SemanticsNodeInteraction =
        compose.onNode(hasSetTextAction() and hasText(label, substring = true))

    /** Types [text] into the field [label] and waits until the server state shows [saved]. */
    private fun type(label: String, text: String, saved: (ServerInfo) -> Boolean) {
        field(label).performTextReplacement(text)
        try { compose.waitUntil(5_000) { saved(ServerRepository.state.value) } } catch (e: Throwable) { println("DEBUG " + ServerRepository.state.value); throw e }
    }

    @Test
    fun changedSettingsReachTheServerAndStay() {
        compose.openScreen("Settings")
        type("Port", "9090") { it.port == 9090 }
        compose.onNodeWithText("Require approval").performScrollTo().performClick()
        compose.waitUntil(5_000) { ServerRepository.state.value.requireApproval }

        // The whitelist TTL shows while approval is required.
        type("Approval lifetime", "45") { it.whitelistTtl == 45 }

        val again = Settings(GlobalContext.get().get<SettingsRepository>())
        compose.waitUntil(5_000) { again.state.value.port == 9090 }
        assertEquals(true, again.state.value.requireApproval)
        assertEquals(45, again.state.value.approvalValue)
    }

    @Test
    fun textThatIsNoNumberSavesTheDefaults() {
        compose.openScreen("Settings")
        type("Port", "9090") { it.port == 9090 }
        type("Server timeout", "60") { it.timeout == 60 }
        type("Port", "80a") { it.port == 8080 }
        type("Server timeout", "") { it.timeout == 30 }
    }

    @Test
    fun portIsEditableOnlyWhileTheServerIsStopped() {
        ServerRepository.mutableState.update { it.copy(running = true, status = ServerState.RUNNING) }
        compose.openScreen("Settings")
        try { field("Port").assertIsNotEnabled() } catch (e: Throwable) { println("DEBUG " + compose.onRoot(useUnmergedTree = false).printToString()); throw e }
        field("Server timeout").assertIsEnabled()

        ServerRepository.mutableState.update { it.copy(running = false, status = ServerState.STOPPED) }
        field("Port").assertIsEnabled()
    }
}
