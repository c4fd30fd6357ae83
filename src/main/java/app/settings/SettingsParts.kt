/*
 * Layout pieces and texts the settings screen is built from. None keeps state of its own: values
 * and callbacks come in as parameters. The port hint reads the server state it is given, so its
 * text changes as the server starts and stops. The labels are taken from the server screen's
 * composables.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import server.ServerInfo
import server.ServerState
import app.server.durationSupport
import app.server.durationTitle
import app.server.portInputTitle
import app.server.timeoutInputSupport
import app.server.timeoutInputTitle
import com.peltanor.localshare.R

/**
 * A titled section of the settings screen; [content] holds its rows.
 */
@Composable
fun SettingsSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(
            text = title,
            modifier = Modifier.padding(vertical = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleMedium
        )
        // Runs in the Column's scope, so the rows stack under the title.
        content()
    }
}

/**
 * A full-width row holding one settings field.
 */
@Composable
fun SettingsRow(content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * A switch with its label and hint; a tap anywhere on the row toggles it.
 */
@Composable
fun SettingsSwitchRow(label: String, hint: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = label, style = MaterialTheme.typography.bodyLarge)
            Text(text = hint, style = MaterialTheme.typography.bodySmall)
        }
        // No handler here, so taps reach the row's toggleable and the value changes only once.
        Switch(checked = checked, onCheckedChange = null)
    }
}

/**
 * The port field's supporting text: while the server is not stopped the port cannot be changed.
 */
@Composable
fun PortFieldHint(state: State<ServerInfo>) {
    // Reading value during composition makes this recompose when the server state changes. Any
    // status other than STOPPED, such as starting or stopping, shows the running hint.
    val hint = if (state.value.status == ServerState.STOPPED) {
        R.string.settings_server_port_hint
    } else {
        R.string.settings_server_port_hint_running
    }
    Text(stringResource(hint))
}

/**
 * Labels and hints of the settings fields; the server screen's composables hold them.
 */
object SettingsLabels {
    /**
     * Plain references to the server screen's composables, so both screens show the same text.
     */
    val portLabel: @Composable () -> Unit = portInputTitle
    val serverTimeoutLabel: @Composable () -> Unit = timeoutInputTitle
    val serverTimeoutHint: @Composable () -> Unit = timeoutInputSupport
    val whitelistTtlLabel: @Composable () -> Unit = durationTitle
    val whitelistTtlHint: @Composable () -> Unit = durationSupport
}
