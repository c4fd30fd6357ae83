/*
 * Lays out three settings sections and fills each with a lambda built from the view model, its
 * scope and its state.
 */
package settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import app.settings.Settings
import app.settings.SettingsGroupLambda
import app.settings.SettingsRowLambda
import app.settings.SettingsSection
import com.peltanor.localshare.R
import org.koin.compose.viewmodel.koinViewModel

/**
 * The settings: the server's port and timeout, the approval of clients and what sharing into
 * the app does. Saves run in the view model's scope, so they finish after the screen is left.
 */
@Composable
fun SettingsScreen(viewModel: Settings = koinViewModel()) {
    // viewModelScope outlives the composition, so a save started here is not cancelled when the
    // screen is left.
    val scope = viewModel.viewModelScope
    // The State objects, not their values, are handed down, so the reads and recompositions happen
    // inside the lambdas.
    val state = viewModel.state.collectAsState()
    val serverState = viewModel.serverState.collectAsState()

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        SettingsSection(stringResource(R.string.settings_section_server)) {
            // The lambda is built with kind 1 and applied to the section's receiver right away;
            // only this group gets the server state.
            SettingsGroupLambda(scope = scope, settings = viewModel, state = state, serverState = serverState, kind = 1)(this)
        }
        SettingsSection(stringResource(R.string.settings_section_security)) {
            SettingsRowLambda(scope = scope, settings = viewModel, state = state, kind = 2)(this)
        }
        SettingsSection(stringResource(R.string.settings_section_misc)) {
            SettingsRowLambda(scope = scope, settings = viewModel, state = state, kind = 3)(this)
        }
    }
}
