/*
 * Navigates a Compose test to a screen through the app's drawer, the way the settings, info and
 * logs tests reach their screens.
 */
package screens

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight

/** Opens the drawer with a swipe, as a user does on the server screen, and taps [label]. */
fun AndroidComposeTestRule<*, out ComponentActivity>.openScreen(label: String) {
    onRoot().performTouchInput { swipeRight() }
    // hasClickAction skips non-clickable texts with the same label, so a heading with the same
    // words does not make the match ambiguous.
    onNode(hasText(label) and hasClickAction()).performClick()
    waitForIdle()
}
