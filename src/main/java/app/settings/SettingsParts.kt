package app.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.server.ServerState

// PLACEHOLDERS (to be written)
@Composable
fun SettingsRow(content: @Composable RowScope.() -> Unit) {
}

@Composable
fun SettingsSwitchRow(label: String, hint: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
}

@Composable
fun PortFieldHint(state: State<ServerState>) {
}

object SettingsLabels {
    val portLabel: @Composable () -> Unit = {}
    val serverValueLabel: @Composable () -> Unit = {}
    val serverValueHint: @Composable () -> Unit = {}
    val approvalValueLabel: @Composable () -> Unit = {}
    val approvalValueHint: @Composable () -> Unit = {}
}
