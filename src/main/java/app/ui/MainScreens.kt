/*
 * Provides the shared composable pieces of the main screen: icon and label lambdas, a side drawer
 * of navigation items, a top app bar and a full-width holder for server controls. MainTopBar
 * builds its trailing actions by passing the current NavItem, the QR and clear-logs flags and
 * their callbacks to TopBarNavigationIcon, which draws icons defined here. Every click is handed
 * straight to a caller-supplied callback, so navigation and server actions are decided outside
 * this object.
 */
package app.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.navigation.NavItem
import server.ServerState
import app.server.ui.ServerButtonContent

object MainScreens {

    /**
     * The icon lambdas pass a null contentDescription, so any accessible label must come from the
     * surrounding button or text.
     */
    val HomeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Home,
            contentDescription = null
        )
    }

    /**
     * TopBarNavigationIcon draws this inside the clear-logs button on the logs screen.
     */
    val BackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null
        )
    }

    /**
     * TopBarNavigationIcon draws this inside the QR button on the server screen.
     */
    val CloseIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null
        )
    }

    /**
     * Each server button label renders ServerButtonContent with its own fixed index, from 1 to 5.
     */
    val RequestPermissionLabel: @Composable () -> Unit = {
        ServerButtonContent(1)()
    }

    val StartLabel: @Composable () -> Unit = {
        ServerButtonContent(2)()
    }

    val StopLabel: @Composable () -> Unit = {
        ServerButtonContent(3)()
    }

    val StartingLabel: @Composable () -> Unit = {
        ServerButtonContent(4)()
    }

    val StoppingLabel: @Composable () -> Unit = {
        ServerButtonContent(5)()
    }

    /**
     * Lists drawerItems in their given order in a sheet three quarters of the screen wide; an
     * empty list gives an empty sheet. No entry is marked selected, and a click only calls
     * onItemClick with that item, so closing the drawer is left to the caller.
     */
    @Composable
    fun DrawerMenu(
        drawerItems: List<NavItem>,
        onItemClick: (NavItem) -> Unit
    ) {
        val scope = rememberCoroutineScope()

        ModalDrawerSheet(
            modifier = Modifier.fillMaxWidth(0.75f)
        ) {
            drawerItems.forEach { item ->
                NavigationDrawerItem(
                    label = {
                        Text(
                            text = item.label
                        )
                    },
                    selected = false,
                    onClick = {
                        onItemClick(item)
                    }
                )
            }
        }
    }

    /**
     * The Material 3 TopAppBar is experimental, hence the opt-in.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun MainTopBar(
        navigation: NavItem,
        showQr: Boolean,
        showClearLogs: Boolean,
        onNavigationClick: () -> Unit,
        onQrClick: () -> Unit,
        onClearLogs: () -> Unit
    ) {
        // The container colour is read from the active MaterialTheme, so it changes with the color
        // scheme.
        val topAppBarColors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )

        val titleContent: @Composable () -> Unit = {
            Text(
                text = navigation.label
            )
        }

        // The leading slot always shows the home icon; showQr and showClearLogs only affect the
        // trailing actions.
        val navigationIcon: @Composable () -> Unit = {
            IconButton(
                onClick = onNavigationClick
            ) {
                HomeIcon()
            }
        }

        // Constructing TopBarNavigationIcon only captures the arguments; nothing is drawn until it
        // is invoked in the actions slot.
        val actions = TopBarNavigationIcon(
            navigation,
            showClearLogs,
            onClearLogs,
            showQr,
            onQrClick
        )

        // The actions slot passes its RowScope receiver into TopBarNavigationIcon.invoke, and
        // status-bar insets keep the bar's content below the status bar.
        TopAppBar(
            title = titleContent,
            colors = topAppBarColors,
            navigationIcon = navigationIcon,
            actions = { actions(this) },
            windowInsets = WindowInsets.statusBars
        )
    }

    /**
     * The arguments are forwarded to ServerControlsContent in a different order, so a change to
     * either signature must keep that mapping right.
     */
    @Composable
    fun ServerControls(
        serverState: ServerState,
        hasNotificationPermission: Boolean,
        requestNotificationPermission: () -> Unit,
        startServer: () -> Unit,
        stopServer: () -> Unit
    ) {
        val content = ServerControlsContent(
            hasNotificationPermission,
            requestNotificationPermission,
            serverState,
            startServer,
            stopServer
        )

        // The transparent Surface lets the parent background show behind the controls.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.Transparent
        ) {
            content()
        }
    }
}
