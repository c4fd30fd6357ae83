package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import server.ServerState

/**
 * The server button of the bottom bar: it asks for the notification permission while that is
 * missing, else it starts or stops the server; while the server starts or stops it is disabled.
 */
class ServerControlsContent(
    private val hasNotificationPermission: Boolean,
    private val requestNotificationPermission: () -> Unit,
    private val serverState: ServerState,
    private val startServer: () -> Unit,
    private val stopServer: () -> Unit
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            when {
                !hasNotificationPermission -> Button(onClick = requestNotificationPermission) { MainScreens.RequestPermissionLabel() }
                serverState == ServerState.STOPPED -> Button(onClick = startServer) { MainScreens.StartLabel() }
                serverState == ServerState.RUNNING -> Button(onClick = stopServer) { MainScreens.StopLabel() }
                serverState == ServerState.STARTING -> Button(onClick = {}, enabled = false) { MainScreens.StartingLabel() }
                else -> Button(onClick = {}, enabled = false) { MainScreens.StoppingLabel() }
            }
        }
    }
}
