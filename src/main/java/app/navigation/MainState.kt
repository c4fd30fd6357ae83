/*
 * Immutable snapshot the main screen renders, holding server status, log presence, QR dialog
 * fields and notification permission.
 */
package app.navigation

import server.ServerState

/**
 * Default entries keep the drawer order server, logs, settings, info.
 */
data class MainState(
    val navigationItems: List<NavEntry> = listOf(
        ServerItem.INSTANCE,
        LogsItem.INSTANCE,
        SettingsItem.INSTANCE,
        InfoItem.INSTANCE,
    ).map { NavEntry(it.name, it.label, it.icon) },
    val serverState: ServerState = ServerState.STOPPED,
    val hasLogs: Boolean = false,
    val showQrDialog: Boolean = false,
    val qrForStream: Boolean = false,
    val qrFullLink: String = "",
    val isNotificationPermissionGranted: Boolean = false,
)
