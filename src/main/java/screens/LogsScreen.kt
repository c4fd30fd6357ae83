package screens

import androidx.compose.runtime.Composable
import app.server.ServerControlViewModel
import org.koin.compose.viewmodel.koinViewModel

// PLACEHOLDER (to be written)
@Composable
fun LogsScreen(viewModel: ServerControlViewModel = koinViewModel()) {
}
