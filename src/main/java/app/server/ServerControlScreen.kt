/*
 * Builds the single scrolling control screen for the file-sharing server from the view model's
 * state flow and recomposes whenever that state changes. From top to bottom it shows the
 * shared-files section with selection-based removal, the address field and server settings, the
 * client URLs built from bind address, port and address, the log view, and, only while the server
 * runs, the active and banned clients. Most user actions go back to the view model as plain calls
 * or as coroutines launched in the screen's scope. The file picker and the URL share chooser are
 * Android activities started from here, and the picker hands its result to the view model.
 */
package app.server

import android.content.Intent
import android.text.format.Formatter
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.server.components.ServerSettings
import app.server.components.SharedFilesList
import app.server.logs.LogView
import com.peltanor.localshare.R
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model defaults to the instance Koin resolves, so callers pass one only to override it;
 * onOpenLogs fires only from the log button, which exists only while state.logEnabled is true.
 */
@Composable
fun ServerControlScreen(
    viewModel: ServerControlViewModel = koinViewModel(),
    onBack: () -> Unit,
    onOpenLogs: () -> Unit,
){
    // Collect the state
    val state by viewModel.state.collectAsState()
    // The context is needed both by Formatter.formatFileSize for locale-aware size text and by the
    // share button to start the chooser activity.
    val context = LocalContext.current
    // The scope belongs to this composition, so any coroutine launched from it for setAddress,
    // generateAddress or setBindAddress is cancelled once the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Picker for the files to share
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        viewModel.addFiles(uris)
    }

    // Everything sits in one vertically scrolling Column, so the client lists below are emitted
    // eagerly with forEach rather than lazily.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Shared files options start
        Spacer(modifier = Modifier.height(16.dp))

        // The weighted caption takes all the free width, which pins the optional clear button to
        // the row's end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Shared files caption
            Text(
                text = stringResource(R.string.servercontrolscreen_shared_files_caption),
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .weight(1f),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium
            )

            // Show clear shared files button only if shared files exist
            if (state.sharedFiles.isNotEmpty()) {
                // Dp.Unspecified drops Material's minimum touch-target size for this button, so
                // the small icon does not make the caption row taller.
                CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
                    // Clear shared files button
                    IconButton(onClick = { viewModel.clearFiles() }) {
                        Icon(imageVector = Icons.Default.Clear, contentDescription = null)
                    }
                }
            }
        }

        // Show number of shared files only if shared files exist
        if (state.sharedFiles.isNotEmpty()) {
            // Number of shared files
            Text(
                text = stringResource(R.string.servercontrolscreen_shared_files_number, state.sharedFiles.size),
                style = MaterialTheme.typography.bodySmall
            )

            // Size of all shared files combined
            var totalSize: Long = 0
            // The total is recomputed on every recomposition; for files of 1,000 and 2,500 bytes
            // it becomes 3,500, and the Long accumulator keeps sums past Int range from
            // overflowing.
            for (file in state.sharedFiles) {
                totalSize += file.size
            }
            // The byte count is turned into a human-readable unit string before being placed into
            // the localized template.
            Text(
                text = stringResource(R.string.servercontrolscreen_shared_files_total_size, Formatter.formatFileSize(context, totalSize)),
                style = MaterialTheme.typography.bodySmall
            )

            // List of shared files
            SharedFilesList(state.sharedFiles, state.filesToDelete, { viewModel.toggleFileSelection(it) })
        }

        // The leading weighted Spacer pushes whichever button set is shown to the right edge.
        Row {
            Spacer(modifier = Modifier.weight(1f))

            // A non-empty filesToDelete swaps the add button for remove and clear-selection
            // buttons. Files cannot be added until that set is emptied again.
            if (state.filesToDelete.isNotEmpty()) {
                // Remove the selected files
                Button(
                    onClick = { viewModel.removeSelectedFiles() },
                    modifier = Modifier.padding(end = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error,
                        contentColor = MaterialTheme.colorScheme.onError
                    )
                ) {
                    // Clicking asks the view model to drop every file currently in filesToDelete;
                    // the buttons switch back to Add only when the state shows an empty set again.
                    Icon(imageVector = Icons.Default.Delete, contentDescription = null)
                }
                // Clear the selection
                Button(onClick = { viewModel.clearSelection() }) {
                    // Clearing the selection keeps all files and only empties filesToDelete, which
                    // brings the Add button back.
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            } else {
                // Add files to share
                Button(onClick = { launcher.launch(arrayOf("*/*")) }) {
                    Icon(imageVector = Icons.Default.Add, contentDescription = null)
                }
            }
        }
        //Shared files options end

        // Server settings start
        Spacer(modifier = Modifier.height(16.dp))

        // Server settings caption
        Text(
            text = stringResource(R.string.servercontrolscreen_server_settings_caption),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleMedium
        )

        // Server address
        Row(modifier = Modifier.padding(8.dp)) {
            // The field shows state.address, not local text, so a keystroke appears only after
            // setAddress runs in its launched coroutine and the new state is emitted; this value
            // is also the path segment in every URL built below.
            OutlinedTextField(
                value = state.address,
                onValueChange = { coroutineScope.launch { viewModel.setAddress(it) } },
                modifier = Modifier
                    .weight(2f)
                    .fillMaxWidth(),
                enabled = true,
                readOnly = false,
                label = { Text(text = "Address") },
                trailingIcon = {
                    IconButton(onClick = { coroutineScope.launch { viewModel.generateAddress() } }) {
                        // The refresh icon asks the view model to generate a new address, which
                        // reaches the field and the URLs through state.
                        Icon(imageVector = Icons.Default.Refresh, contentDescription = null)
                    }
                },
                singleLine = true
            )
        }

        // Arguments are positional, so their order has to follow ServerSettings' parameter order;
        // only the bind-address change runs in a coroutine, while the menu and auto-start toggles
        // are direct calls.
        ServerSettings(
            state.addressList,
            state.bindAddress,
            state.addressMenuExpanded,
            state.autoStart,
            state.keepAwake,
            { viewModel.toggleAddressMenu() },
            { coroutineScope.launch { viewModel.setBindAddress(it) } },
            { viewModel.toggleAutoStart() }
        )

        // Separates the settings block from the URL section.
        Spacer(modifier = Modifier.height(16.dp))

        // Server urls caption
        Text(
            text = stringResource(R.string.servercontrollscreen_serverurls_caption),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleMedium
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Server urls; when bound to all interfaces, every interface address is listed
        val ipAddresses = remember(state.bindAddress, state.addressList) {
            if (state.bindAddress != "0.0.0.0") {
                listOf(state.bindAddress)
            } else {
                state.addressList.map { it.address }
            }
        }

        ipAddresses.forEach { ip ->
            val baseUrl = "http://$ip:${state.port}/${state.address}"
            // The path order here fixes the card order, stream before download, for every address.
            val clientPaths = listOf("stream", "download")

            clientPaths.forEach { path ->
                val fullUrl = "$baseUrl/$path"
                // One card per full URL, so n addresses produce 2n cards.
                Card(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .padding(bottom = 8.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The weighted column holds the path label over the full URL and leaves
                        // room for the share icon at the end.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .padding(8.dp)
                        ) {
                            Text(text = path, style = MaterialTheme.typography.labelMedium)
                            Text(text = fullUrl)
                        }
                        // Share the url with another app
                        IconButton(onClick = {
                            val intent = Intent(Intent.ACTION_SEND).apply {
                                // A plain-text ACTION_SEND carries only the URL string, so any app
                                // that accepts text can receive it.
                                type = "text/plain"
                                // The chooser is created with a null title and is shown on every
                                // tap, so no default target app is remembered.
                                putExtra(Intent.EXTRA_TEXT, fullUrl)
                            }
                            context.startActivity(Intent.createChooser(intent, null))
                        }) {
                            Icon(imageVector = Icons.Default.Share, contentDescription = null)
                        }
                    }
                }
            }
        }
        // Server settings end

        // Logs
        Spacer(modifier = Modifier.height(16.dp))

        // The log header mirrors the shared-files header: a weighted caption with an optional
        // compact icon at the end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Logs caption
            Text(
                text = stringResource(R.string.servercontrollscreen_logs_caption),
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .weight(1f),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium
            )
            // Log file: the whole log on the Logs screen
            if (state.logEnabled) {
                // The same minimum-size override as above keeps this icon from enlarging the
                // header row.
                CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
                    IconButton(onClick = onOpenLogs) {
                        Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // LogView takes the entries and client name first, then callbacks in a fixed positional
        // order: filter, clear, level toggle, copy and share.
        LogView(
            state.logEntries,
            state.clientName,
            { viewModel.setLogFilter(it) },
            { viewModel.clearLogs() },
            { viewModel.toggleLogLevel(it) },
            { viewModel.copyLogEntry(it) },
            { viewModel.shareLogEntry(it) }
        )

        // Only show clients and banned clients, if the server is running
        if (state.isRunning) {
            // This check is nested inside isRunning, so while the server is stopped neither client
            // list appears, even if the state still holds entries.
            if (state.activeClients.isNotEmpty()) {
                Spacer(modifier = Modifier.height(16.dp))

                // Clients caption
                Text(
                    text = stringResource(R.string.servercontrollscreen_active_clients_caption, state.activeClients.size),
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .padding(top = 16.dp),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleMedium
                )
                state.activeClients.sorted().forEach { client ->
                    Row(
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.background)
                            .border(1.dp, MaterialTheme.colorScheme.outline, MaterialTheme.shapes.medium),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weighted text fills the row and leaves the ban icon at the end.
                        Text(
                            text = client,
                            modifier = Modifier
                                .weight(2f)
                                .padding(start = 8.dp)
                        )
                        // Users can only click on the ban button, to ban a client
                        IconButton(onClick = { viewModel.banIp(client) }) {
                            // The shown string is passed unchanged to banIp; this row and the
                            // banned list change only when the view model publishes new state.
                            Icon(imageVector = Icons.Default.Close, contentDescription = null)
                        }
                    }
                }
            }

            // Banned clients
            if (state.bannedIps.isNotEmpty()) {
                // The banned section has its own spacing, so it lines up the same way even when no
                // active clients are shown.
                Spacer(modifier = Modifier.height(16.dp))

                // The caption template is given the count of banned entries as its argument.
                Text(
                    text = stringResource(R.string.servercontrollscreen_banned_ips_caption, state.bannedIps.size),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleMedium
                )
                // List the banned clients
                state.bannedIps.sorted().forEach { client ->
                    Row(
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.background)
                            .border(1.dp, MaterialTheme.colorScheme.outline, MaterialTheme.shapes.medium),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Display the banned client
                        Text(
                            text = client,
                            modifier = Modifier
                                .weight(2f)
                                .padding(start = 8.dp)
                        )
                        // Users can only click on the remove button, to unban a client
                        IconButton(onClick = { viewModel.unBanIp(client) }) {
                            // The shown string is passed unchanged to unBanIp, so it has to match
                            // the stored entry exactly for the right ban to be lifted.
                            Icon(imageVector = Icons.Default.Check, contentDescription = null)
                        }
                    }
                }
            }
        }
    }
}
