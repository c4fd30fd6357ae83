/*
 * Builds the security and miscellaneous settings controls from one class. Kinds 0 and 1 are
 * numeric fields for whitelistTtl and serverTimeout, kind 2 is the approval switch with kind 0
 * nested beneath it, and any other kind is the clear-file-list switch. Every control reads its
 * current value from state during composition, so it recomposes when state changes. Each control
 * hands edits to an ActionLambda, which saves them in the background.
 */
package app.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.data.SettingsState
import com.peltanor.localshare.R
import kotlinx.coroutines.CoroutineScope

// Kinds 0 and 1 are SettingsRow content (RowScope), kinds 2 and 3 are SettingsGroup content (ColumnScope).
class SettingsRowLambda(
    val scope: CoroutineScope,
    val settings: Settings,
    val state: State<SettingsState>,
    val kind: Int
) {
    @Composable
    operator fun invoke(receiver: Any) {
        when (kind) {
            0 -> {
                val text = state.value.whitelistTtl.toString()
                val modifier = with(receiver as RowScope) { Modifier.weight(1.0f) }
                // ActionLambda kind 0 saves to integer index 2, and any text that is not a plain
                // Int, including an empty field, is stored as 30.
                val onValueChange = remember(scope, settings) { ActionLambda(scope = scope, settings = settings, kind = 0) }
                OutlinedTextField(value = text, onValueChange = onValueChange, modifier = modifier, enabled = true, label = SettingsLabels.whitelistTtlLabel,
                    supportingText = SettingsLabels.whitelistTtlHint, singleLine = true)
            }

            1 -> {
                val text = state.value.serverTimeout.toString()
                val modifier = with(receiver as RowScope) { Modifier.weight(1.0f) }
                // ActionLambda kind 4 falls into its else branch and saves to integer index 1,
                // also with a fallback of 30.
                val onValueChange = remember(scope, settings) { ActionLambda(scope = scope, settings = settings, kind = 4) }
                OutlinedTextField(value = text, onValueChange = onValueChange, modifier = modifier, enabled = true, label = SettingsLabels.serverTimeoutLabel,
                    supportingText = SettingsLabels.serverTimeoutHint, singleLine = true)
            }

            2 -> {
                val label = stringResource(R.string.settings_security_require_approval_label)
                val hint = stringResource(R.string.settings_security_require_approval_hint)
                val requireApproval = state.value.requireApproval
                // ActionLambda kind 1 saves this switch as flag index 1.
                val onCheckedChange = remember(scope, settings) { ActionLambda(scope = scope, settings = settings, kind = 1) }
                SettingsSwitchRow(label, hint, requireApproval, onCheckedChange)
                // The approval value row is only shown while approval is required
                if (state.value.requireApproval) {
                    // The nested SettingsRow supplies the RowScope receiver that kind 0 casts to
                    // for its weight modifier.
                    SettingsRow { SettingsRowLambda(scope = scope, settings = settings, state = state, kind = 0)(this) }
                }
            }

            else -> {
                val label = stringResource(R.string.settings_misc_clear_file_list_on_share_label)
                val hint = stringResource(R.string.settings_misc_clear_file_list_on_share_hint)
                val clearFileListOnShare = state.value.clearFileListOnShare
                // ActionLambda kind 2 saves this switch as flag index 0.
                val onCheckedChange = remember(scope, settings) { ActionLambda(scope = scope, settings = settings, kind = 2) }
                SettingsSwitchRow(label, hint, clearFileListOnShare, onCheckedChange)
            }
        }
    }
}
