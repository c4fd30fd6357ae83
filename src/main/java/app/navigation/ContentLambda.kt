/*
 * Supplies the composable content for the server control destination, wiring the screen's back
 * action to navigate up from a coroutine and its logs action to the logs route.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.server.ServerControlScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Back navigation is launched in the caller's scope, while opening logs calls navigate directly
 * with the logs item's name as the route.
 */
internal fun serverControlContent(
    scope: CoroutineScope,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ServerControlScreen(
        onBack = { scope.launch { navController.navigateUp() } },
        onOpenLogs = { navController.navigate(LogsItem.INSTANCE.name) },
    )
}
