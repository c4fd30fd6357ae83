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
    private val showClose: Boolean,
    private val onClearLogs: () -> Unit,
    private val showBack: Boolean,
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
                // The button that calls onClearLogs appears only while showClose is true.
                if (showClose) {
                    IconButton(
                        onClick = onClearLogs
                    ) {
                        MainScreens.BackIcon()
                    }
                }
            }

            ServerItem.INSTANCE -> {
                // On the server screen, showBack decides whether the button calling onQrClick
                // appears.
                if (showBack) {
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
