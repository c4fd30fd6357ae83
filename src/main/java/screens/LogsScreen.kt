/*
 * Shows the server's log full screen by passing ServerControlViewModel's state and actions to
 * LogView.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.server.ServerControlViewModel
import app.server.logs.LogView
import org.koin.compose.viewmodel.koinViewModel

/**
 * The server's log on a screen of its own: the same entries and actions as the server screen's
 * log, through its view model.
 */
@Composable
fun LogsScreen(viewModel: ServerControlViewModel = koinViewModel()) {
    // Each new state from the view model recomposes the screen.
    val state by viewModel.state.collectAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        // Arguments are positional: the entries and the client name, then callbacks for filter,
        // clear, level, copy and share, each forwarding to the view model.
        LogView(
            state.logEntries,
            state.clientName,
            { viewModel.setLogFilter(it) },
            { viewModel.clearLogs() },
            { viewModel.toggleLogLevel(it) },
            { viewModel.copyLogEntry(it) },
            { viewModel.shareLogEntry(it) }
        )
    }
}
