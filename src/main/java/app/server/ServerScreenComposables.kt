/*
 * Defines small composable pieces for the server control screen: a caption function and
 * @Composable lambdas that each draw one icon or one text label. Every piece resolves its text
 * through stringResource, so it must run inside a composition, which the @Composable lambda type
 * enforces. As top-level values, the lambdas can be passed straight into slots such as a text
 * field's label or an icon button's content, with no wrapping lambda at each call site.
 */
package app.server

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.peltanor.localshare.R

@Composable
fun TokenInputCaption() {
    Text(stringResource(R.string.servercontrolscreen_token_input_caption))
}

/**
 * Held as a value rather than a function so it can be handed over as a slot parameter.
 */
val generateTokenIcon = @Composable {
    Icon(Icons.Filled.Refresh, stringResource(R.string.servercontrolscreen_generate_random_token_icon_description))
}

val shareUrlIcon = @Composable {
    Icon(Icons.Filled.Share, stringResource(R.string.servercontrollscreen_serverurls_icon_descr_share))
}

val expandLogsIcon = @Composable {
    // Fixed at 18 dp; the other icons here keep their default size.
    Icon(sendIcon(), stringResource(R.string.servercontrollscreen_logs_expand), Modifier.size(18.dp))
}

val banClientIcon = @Composable {
    // A red tint marks the ban action, while unban below uses green.
    Icon(banIcon(), stringResource(R.string.servercontrollscreen_active_clients_ban), tint = Color.Red)
}

val unbanClientIcon = @Composable {
    Icon(unbanIcon(), stringResource(R.string.servercontrollscreen_icon_descr_unban), tint = Color.Green)
}

val ipInputTitle = @Composable {
    Text(
        stringResource(
            R.string.servercontrolscreen_bind_server_input_label
        )
    )
}

val ipInputHint = @Composable {
    Text(
        stringResource(
            R.string.servercontrolscreen_bind_server_input_default
        )
    )
}

val portInputTitle = @Composable {
    Text(
        stringResource(
            R.string.settings_server_port_label
        )
    )
}

val timeoutInputTitle = @Composable {
    Text(
        stringResource(
            R.string.settings_server_timeout_label
        )
    )
}

val timeoutInputSupport = @Composable {
    Text(
        stringResource(
            R.string.settings_server_timeout_hint
        )
    )
}

val durationTitle = @Composable {
    Text(
        stringResource(
            R.string.settings_security_whitelist_ttl_label
        )
    )
}

val durationSupport =  @Composable {
    Text(
        stringResource(
            R.string.settings_security_whitelist_ttl_hint
        )
    )
}
