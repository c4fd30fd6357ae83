/*
 * Checks the app's first screen and drawer, and how MainActivity takes in files that other apps
 * share with it. ShareIntoAppTest builds the activity itself through Robolectric, so it can pass a
 * share intent at launch, recreate the activity and deliver new intents, and it runs the main
 * looper by hand through idleUntil.
 */
package com.peltanor.localshare

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import kotlinx.coroutines.runBlocking

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = endApp(null)

    @Test
    fun opensOnTheServerScreenAndTheDrawerNavigates() {
        compose.onNodeWithText("Server settings").assertExists()
        // Each drawer label must already be in the semantics tree before the drawer is swiped
        // open.
        listOf("Server", "Logs", "Settings", "Info").forEach { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty().let(::assertTrue) }
        compose.onRoot().performTouchInput { swipeRight() }
        compose.waitForIdle()
        compose.onAllNodesWithText("Settings")[0].performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Port").assertExists()
    }
}

@RunWith(AndroidJUnit4::class)
class ShareIntoAppTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    /** Runs the main looper until [done] holds ([tries] times 10 ms at most). */
    private fun idleUntil(tries: Int = 1000, done: () -> Boolean) {
        // Returns as soon as done holds and otherwise falls through silently, so idleUntil(100) {
        // false } just runs the looper for about 1 s.
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun sharedFilesJoinTheListAndClearItWhenSet() {
        val first = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, TestFiles.uri("a.txt", "alpha"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, first).setup()
        val files = controller.get().fileRepository
        idleUntil { files.attachmentsState.value.attachments.size == 1 }
        // The share opens the file list once; a rotation does not share it again.
        val shared = first.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)
        // Each call drains the started activities Robolectric recorded and counts those that view
        // the shared Uri, so a second call sees only starts made since the first.
        fun opened() = generateSequence { shadowOf(controller.get()).nextStartedActivity }.count { it.data == shared }
        assertEquals(1, opened())
        // Recreating the activity, as a rotation does, keeps its launch intent; no new file view
        // may follow.
        controller.recreate()
        idleUntil(100) { false }
        assertEquals(0, opened())

        // With flag 0 set, the next share is expected to replace the list: a.txt is gone
        // afterwards.
        runBlocking { controller.get().settingsRepository.setFlag(0, true) }
        val uris = arrayListOf(TestFiles.uri("b.txt", "beta"), TestFiles.uri("c.txt", "gamma"))
        controller.newIntent(Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris))
        idleUntil { files.attachmentsState.value.attachments.any { it.name == "c.txt" } }
        // Only b.txt and c.txt remain, in the order the intent lists them.
        assertEquals(listOf("b.txt", "c.txt"), files.attachmentsState.value.attachments.map { it.name })
    }

    @Test
    fun anIntentWithoutStreamChangesNothing() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val files = controller.get().fileRepository
        files.addUri(TestFiles.uri("a.txt", "alpha"))
        runBlocking { controller.get().settingsRepository.setFlag(0, true) }
        // An ACTION_SEND with only a type and no EXTRA_STREAM; even with flag 0 set, the list must
        // keep a.txt.
        controller.newIntent(Intent(Intent.ACTION_SEND).setType("text/plain"))
        idleUntil(100) { false }
        assertEquals(listOf("a.txt"), files.attachmentsState.value.attachments.map { it.name })
    }
}
