/*
 * Builds the server part of the settings screen. The group kind lays out two rows: one holds this
 * class's kind 0 port field, and the other holds the SettingsRowLambda kind 1 timeout field. Edits
 * pass through ActionLambda into a launched save. The field text is read from state rather than
 * kept locally, so what it shows changes only when state.value.port changes.
 */
package app.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.data.SettingsState
import server.ServerInfo
import server.ServerState
import kotlinx.coroutines.CoroutineScope

// Kind 0 is SettingsRow content (RowScope), the other kind is SettingsGroup content (ColumnScope).
class SettingsGroupLambda(
    val scope: CoroutineScope,
    val settings: Settings,
    val state: State<SettingsState>,
    val serverState: State<ServerInfo>,
    val kind: Int
) {
    @Composable
    operator fun invoke(receiver: Any) {
        when (kind) {
            0 -> {
                val text = state.value.port.toString()
                // The port can only be edited while the server is stopped
                val portEditable = serverState.value.status == ServerState.STOPPED
                // weight is a RowScope extension, so kind 0 needs a RowScope receiver; the cast
                // throws if this kind is invoked with any other receiver.
                val modifier = with(receiver as RowScope) { Modifier.weight(1.0f) }
                // remember keeps one ActionLambda across recompositions and builds a new one only
                // when scope or settings change.
                val onValueChange = remember(scope, settings) { ActionLambda(scope = scope, settings = settings, kind = 3) }
                // Clearing the field sends an empty string, which PortSaveCoroutine saves as port
                // 8080.
                OutlinedTextField(value = text, onValueChange = onValueChange, modifier = modifier, enabled = portEditable, label = SettingsLabels.portLabel,
                    supportingText = { PortFieldHint(serverState) }, singleLine = true)
            }

            else -> {
                SettingsRow {
                    SettingsGroupLambda(scope = scope, settings = settings, state = state, serverState = serverState, kind = 0)(this)
                }
                SettingsRow {
                    SettingsRowLambda(scope = scope, settings = settings, state = state, kind = 1)(this)
                }
            }
        }
    }
}
