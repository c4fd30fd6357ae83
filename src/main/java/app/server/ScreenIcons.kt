/*
 * Icon getters for the server screen, each returning a Material vector.
 */
package app.server

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.ui.graphics.vector.ImageVector

/** Material's Send icon (expandLogsIcon). */
fun sendIcon(): ImageVector = Icons.AutoMirrored.Filled.Send

/**
 * Material's Block icon.
 */
fun banIcon(): ImageVector = Icons.Filled.Block

/**
 * Material's CheckCircle icon.
 */
fun unbanIcon(): ImageVector = Icons.Filled.CheckCircle
