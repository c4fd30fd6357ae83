/*
 * Each function returns a block to pass to launch, which suspends on the given drawer state until
 * its open or close animation ends.
 */
package app.navigation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

// Coroutine blocks that animate the navigation drawer.
internal fun openDrawer(drawerState: DrawerState): suspend CoroutineScope.() -> Unit = {
    drawerState.open()
}

/**
 * Same body as closeDrawer: both suspend until the drawer finishes closing.
 */
internal fun closeDrawerAndWait(drawerState: DrawerState): suspend CoroutineScope.() -> Unit = {
    drawerState.close()
}

internal fun closeDrawer(drawerState: DrawerState): suspend CoroutineScope.() -> Unit = {
    drawerState.close()
}
