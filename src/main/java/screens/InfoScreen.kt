/*
 * Shows the app name, the installed version and an about text as label-over-text rows in a
 * scrolling column.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.peltanor.localshare.R

/**
 * The app's name, its version (from the package manager) and what it does.
 */
@Composable
fun InfoScreen() {
    val context = LocalContext.current
    // Looked up once per context instead of on every recomposition.
    val version = remember(context) {
        // versionName may be null, which shows as an empty text.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    }
    // Scroll comes before padding, so the 16 dp padding sits inside the scrolled content and moves
    // with it.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        InfoRow(stringResource(R.string.info_name_label), stringResource(R.string.app_name))
        InfoRow(stringResource(R.string.info_version_label), version)
        InfoRow(stringResource(R.string.info_about_label), stringResource(R.string.info_about_text))
    }
}

/**
 * One entry of the Info screen: a small [label] above its [text].
 */
@Composable
fun InfoRow(label: String, text: String) {
    // There are 8 dp above and below each row, so neighbouring rows are 16 dp apart.
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        // The label takes the primary colour to set it off from its text.
        Text(text = label, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
        Text(text = text, style = MaterialTheme.typography.bodyLarge)
    }
}
