/*
 * Hosts the top-level UI by collecting view model state and the back stack and deriving the
 * selected drawer item from the route. It creates the drawer state, coroutine scope and nav
 * controller once and passes them to both the drawer content and the scaffold, so both act on one
 * drawer and back stack.
 */
package app.navigation

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.compose.rememberNavController
import org.koin.androidx.compose.koinViewModel
import qr.QrDialog

@Composable
fun MainScreen(viewModel: ShareViewModel = koinViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val navController = rememberNavController()
    // Starts as null before the first entry arrives, which leaves currentRoute null and falls back
    // to selecting the server item.
    val navBackStackEntry by navController.currentBackStackEntryFlow.collectAsState(initial = null)
    val scope = rememberCoroutineScope()

    val currentRoute = navBackStackEntry?.destination?.route
    // Routes may carry arguments after a "/"; only the base route selects the item.
    val selected = when (currentRoute?.substringBefore("/")) {
        ServerItem.INSTANCE.name -> ServerItem.INSTANCE
        SettingsItem.INSTANCE.name -> SettingsItem.INSTANCE
        LogsItem.INSTANCE.name -> LogsItem.INSTANCE
        InfoItem.INSTANCE.name -> InfoItem.INSTANCE
        else -> ServerItem.INSTANCE
    }

    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Only registers the launcher; the scaffold receives it, and the boolean result goes to
    // onNotificationPermissionResult.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> viewModel.onNotificationPermissionResult(granted) }

    if (uiState.showQrDialog) {
        QrDialog(
            uiState.qrFullLink,
            uiState.qrForStream,
            { viewModel.toggleQrForStream() },
            { viewModel.dismissQrDialog() },
        )
    }

    // Swipe gestures are enabled only on the exact server route; a server route with arguments
    // after a slash still selects the server item but disables gestures.
    ModalNavigationDrawer(
        drawerContent = { MainDrawerContent(scope, drawerState, navController, uiState) },
        drawerState = drawerState,
        gesturesEnabled = currentRoute == ServerItem.INSTANCE.name,
    ) {
        MainScaffold(selected, scope, drawerState, viewModel, uiState, permissionLauncher, navController)
    }
}
