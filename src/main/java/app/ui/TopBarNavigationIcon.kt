package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import app.navigation.LogsItem
import app.navigation.NavItem
import app.navigation.ServerItem

// Screen-specific action buttons shown at the end of the top bar.
class TopBarNavigationIcon(
    private val navigation: NavItem,
    private val showClearLogs: Boolean,
    private val onClearLogs: () -> Unit,
    private val showQr: Boolean,
    private val onQrClick: () -> Unit
) {

    @Composable
    operator fun invoke(
        rowScope: RowScope
    ) {
        // Only LogsItem and ServerItem get actions; every other screen leaves the action row
        // empty.
        when (navigation) {
            LogsItem.INSTANCE -> {
                // The button that calls onClearLogs appears only while showClearLogs is true.
                if (showClearLogs) {
                    IconButton(
                        onClick = onClearLogs
                    ) {
                        MainScreens.BackIcon()
                    }
                }
            }

            ServerItem.INSTANCE -> {
                // On the server screen, showQr decides whether the button calling onQrClick
                // appears.
                if (showQr) {
                    IconButton(
                        onClick = onQrClick
                    ) {
                        MainScreens.CloseIcon()
                    }
                }
            }

            else -> {
            }
        }
    }
}
