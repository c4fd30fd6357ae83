/*
 * Builds the inside of a button for one of eight fixed cases. Each case shows either a label
 * alone, or a Material icon or an 18 dp progress spinner followed by a label, with an 8 dp gap
 * between them. The instance holds only selectedIndex, and invoke reads it on each composition to
 * choose the branch. Nothing is wrapped in a Row or other layout, so the composable that calls
 * invoke decides how the pieces are arranged.
 */
package app.server.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.peltanor.localshare.R

/**
 * The content of several buttons, where selectedIndex picks the branch: 1 to 5 the server button
 * (request permission, start, stop, starting, stopping), 6 to 8 the file list's delete, cancel and
 * add buttons.
 */
class ServerButtonContent(
    @JvmField val selectedIndex: Int
) {

    @Composable
    operator fun invoke() {
        // The when has no else branch, so an index of 0, 9 or anything else outside 1 to 8 emits
        // nothing and the button shows no content.
        when (selectedIndex) {
            1 -> {
                Text(stringResource(R.string.main_server_button_request_notification_permission))
            }

            2 -> {
                Icon(Icons.Filled.PlayArrow, stringResource(R.string.main_server_button_start))
                // The same spacer of 8 sits between the leading element and the label in
                // branches 2 to 8.
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.main_server_button_start))
            }

            3 -> {
                Icon(Icons.Filled.Stop, stringResource(R.string.main_server_button_stop))
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.main_server_button_stop))
            }

            4 -> Progress(R.string.main_server_button_starting)

            5 -> Progress(R.string.main_server_button_stopping)

            6 -> {
                Icon(Icons.Filled.Delete, stringResource(R.string.servercontrolscreen_shared_files_delete_file))
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.servercontrolscreen_shared_files_delete_file))
            }

            7 -> {
                Icon(Icons.Filled.Cancel, stringResource(R.string.servercontrolscreen_shared_files_delete_file_cancel))
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.servercontrolscreen_shared_files_delete_file_cancel))
            }

            8 -> {
                // Unlike the other icon branches, the icon description and the visible caption
                // here come from two different string resources.
                Icon(Icons.Filled.Add, stringResource(R.string.servercontrolscreen_add_files_icon_description_add))
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.servercontrolsscreen_add_files_button_caption))
            }
        }
    }

    /**
     * Branches 4 and 5 share this function, so both in-progress states get the same spinner size,
     * stroke and color; label is a string resource id that stringResource resolves.
     */
    @Composable
    private fun Progress(label: Int) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(label))
    }
}
