/*
 * Renders the server log and formats entries for copying and sharing. LogView receives entries
 * already filtered by the view model and reports every choice back through callbacks: the client
 * filter, the level switch, clearing, and each entry's copy, share and filter actions. Only the
 * level switch and the open menus are held locally; the client shown comes from clientName.
 */
package app.server.logs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.peltanor.localshare.R
import data.LogEntry
import java.text.DateFormat
import java.util.Date

/** The text of a log entry as it is shown, copied and shared: client, request, status and time. */
fun logEntryText(entry: LogEntry): String = "${entry.client} ${entry.request} ${entry.status} ${timeText(entry)}"

/**
 * Uses the default locale's date and time format and reads time as milliseconds since the epoch,
 * as Date expects.
 */
private fun timeText(entry: LogEntry): String = DateFormat.getDateTimeInstance().format(Date(entry.time))

/**
 * The server's log: a filter for one client (the clients are taken from [entries]) or all, a
 * switch between all entries and only refused or failed ones, a clear button, and the entries,
 * each with a menu to copy or share it or to narrow the log to its client.
 *
 * @param entries the entries to show, already filtered by [clientName] and the level
 */
@Composable
fun LogView(
    entries: List<LogEntry>,
    clientName: String?,
    onFilter: (String?) -> Unit,
    onClear: () -> Unit,
    onToggleLevel: (Boolean) -> Unit,
    onCopy: (LogEntry) -> Unit,
    onShare: (LogEntry) -> Unit,
) {
    // Not saved, so the client menu closes on rotation, while the level switch below keeps its
    // position.
    var filterExpanded by remember { mutableStateOf(false) }
    var allEntries by rememberSaveable { mutableStateOf(true) }
    // Id of the entry whose options menu is open, null when none is.
    var menuId by remember { mutableStateOf<String?>(null) }
    // The view model starts with every entry shown; it follows this switch from the first
    // composition on.
    LaunchedEffect(Unit) { onToggleLevel(allEntries) }

    Column(modifier = Modifier.padding(horizontal = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.weight(1f)) {
                TextButton(onClick = { filterExpanded = true }) {
                    Text(clientName ?: stringResource(R.string.logview_all_clients))
                }
                DropdownMenu(expanded = filterExpanded, onDismissRequest = { filterExpanded = false }) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.logview_all_clients)) },
                        onClick = { onFilter(null); filterExpanded = false }
                    )
                    entries.map { it.client }.distinct().sorted().forEach { client ->
                        DropdownMenuItem(text = { Text(client) }, onClick = { onFilter(client); filterExpanded = false })
                    }
                }
            }
            Text(stringResource(R.string.logview_all_entries), style = MaterialTheme.typography.bodySmall)
            Switch(
                checked = allEntries,
                onCheckedChange = { allEntries = it; onToggleLevel(it) },
                modifier = Modifier.padding(horizontal = 8.dp)
            )
            IconButton(onClick = onClear) {
                Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.logview_clear))
            }
        }

        // Capped at 320 dp; a longer log scrolls inside this list.
        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
            items(entries) { entry ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f).padding(vertical = 4.dp)) {
                        // The two lines together show the same fields as logEntryText.
                        Text("${entry.client}  ${entry.request}", style = MaterialTheme.typography.bodyMedium)
                        Text(
                            "${entry.status}  ${timeText(entry)}",
                            style = MaterialTheme.typography.bodySmall,
                            color = if (entry.status >= 400) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Box {
                        IconButton(onClick = { menuId = entry.id }) {
                            Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.logview_entry_options))
                        }
                        DropdownMenu(expanded = menuId == entry.id, onDismissRequest = { menuId = null }) {
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.logview_copy)) },
                                onClick = { menuId = null; onCopy(entry) }
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.logview_share)) },
                                onClick = { menuId = null; onShare(entry) }
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.logview_filter_client)) },
                                onClick = { menuId = null; onFilter(entry.client) }
                            )
                        }
                    }
                }
            }
        }
    }
}
