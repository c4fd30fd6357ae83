package app.server.logs

import androidx.compose.runtime.Composable
import data.LogEntry

// PLACEHOLDER (to be written)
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
}
