package settings

import androidx.compose.runtime.Composable
import app.settings.Settings
import org.koin.compose.viewmodel.koinViewModel

// PLACEHOLDER (to be written)
@Composable
fun SettingsScreen(viewModel: Settings = koinViewModel()) {
}
