/*
 * Builds the main screen's frame: a drawer listing the screens in MainState's order, and a
 * scaffold whose top bar and server controls surround a navigation host. The drawer and the host
 * both use each NavItem's name as the route string, so the names must match. On first composition
 * the scaffold may start the server.
 */
package app.navigation

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.ui.MainScreens
import com.peltanor.localshare.ServerRepository
import com.peltanor.localshare.SettingsRepository
import kotlinx.coroutines.flow.first
import org.koin.compose.koinInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import server.ServerState

/**
 * Every screen that can appear in the drawer; the getter builds a fresh list on each read.
 */
private val navItems: List<NavItem>
    get() = listOf(ServerItem.INSTANCE, LogsItem.INSTANCE, SettingsItem.INSTANCE, InfoItem.INSTANCE)

/**
 * The drawer: one entry per screen, in MainState's order. A tap closes the drawer, then opens
 * the screen.
 */
@Composable
fun MainDrawerContent(
    scope: CoroutineScope,
    drawerState: DrawerState,
    navController: NavHostController,
    uiState: MainState,
) {
    // Matches MainState's entries to screens by name and keeps MainState's order; an entry whose
    // name matches no screen here is dropped instead of failing.
    val items = uiState.navigationItems.mapNotNull { entry -> navItems.firstOrNull { it.name == entry.name } }
    MainScreens.DrawerMenu(items) { item ->
        scope.launch {
            closeDrawerAndWait(drawerState)(this)
            navController.navigate(item.name) {
                // Clears everything above the server screen, so Back from any screen leads to the
                // server screen; launchSingleTop stops a screen from stacking on a copy of itself.
                popUpTo(ServerItem.INSTANCE.name)
                launchSingleTop = true
            }
        }
    }
}

/**
 * The top bar, the server controls at the bottom and the selected screen between them.
 */
@Composable
fun MainScaffold(
    selected: NavItem,
    scope: CoroutineScope,
    drawerState: DrawerState,
    viewModel: ShareViewModel,
    uiState: MainState,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    navController: NavHostController,
) {
    val settingsRepository = koinInject<SettingsRepository>()
    // With auto start on, the server starts when the app opens.
    LaunchedEffect(Unit) {
        // Reads the stored settings once. The status check keeps a server that is already running
        // or starting from being started a second time, for example when this composable enters
        // composition again.
        if (settingsRepository.settings.first().autoStart && ServerRepository.state.value.status == ServerState.STOPPED) {
            viewModel.startServer()
        }
    }
    Scaffold(
        topBar = {
            MainScreens.MainTopBar(
                navigation = selected,
                showQr = uiState.serverState == ServerState.RUNNING,
                showClearLogs = uiState.hasLogs,
                onNavigationClick = { scope.launch(block = openDrawer(drawerState)) },
                onQrClick = { ServiceToggleAction(viewModel, 0).invoke() },
                onClearLogs = { ServiceToggleAction(viewModel, 1).invoke() },
            )
        },
        bottomBar = {
            MainScreens.ServerControls(
                serverState = uiState.serverState,
                hasNotificationPermission = uiState.isNotificationPermissionGranted,
                requestNotificationPermission = { PermissionRequestAction(permissionLauncher, 0).invoke() },
                startServer = { viewModel.startServer() },
                stopServer = { viewModel.stopServer() },
            )
        },
    ) { padding ->
        NavHost(navController, startDestination = ServerItem.INSTANCE.name, modifier = Modifier.padding(padding)) {
            // The route strings are the NavItem names the drawer navigates to; the server screen
            // is also the start destination and the popUpTo target.
            composable(ServerItem.INSTANCE.name, content = serverControlContent(scope, navController))
            composable(SettingsItem.INSTANCE.name, content = settingsContent)
            composable(LogsItem.INSTANCE.name, content = logsContent)
            composable(InfoItem.INSTANCE.name, content = infoContent)
        }
    }
}
