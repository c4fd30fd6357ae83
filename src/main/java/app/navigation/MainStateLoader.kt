package app.navigation

import connection.Endpoint
import server.ServerInfo
import kotlin.coroutines.Continuation

internal suspend fun ShareViewModel.loadMainState(
    qrState: QrState,
    endpoint: Endpoint,
    logs: List<*>,
    serverInfo: ServerInfo,
    notificationGranted: Boolean,
): MainState {
    // A wildcard bind address is replaced by a local address that clients can reach.
    val host = if (endpoint.host == "0.0.0.0")
        networkAddresses.preferredIpAddress(networkAddresses.localIpAddresses())
    else endpoint.host
    val showQrDialog = qrState.showQrDialog
    val qrForStream = qrState.qrForStream
    val id = endpoint.id
    val port = endpoint.port
    val fullLink = if (qrForStream) "http://$host:$port/$id/stream"
    else "http://$host:$port/$id/download"
    // hasLogs is true whenever the log holds at least one entry.
    return MainState(
        serverState = serverInfo.status,
        hasLogs = logs.isNotEmpty(),
        showQrDialog = showQrDialog,
        qrForStream = qrForStream,
        qrFullLink = fullLink,
        isNotificationPermissionGranted = notificationGranted,
    )
}

/**
 * The transform of ShareViewModel's combined flows: (QR state, endpoint, log, server state,
 * notification permission) to the MainState.
 */
class MainStateLoader(
    private val viewModel: ShareViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (QrState, Endpoint, List<*>, ServerInfo, Boolean) -> MainState {
    override suspend fun invoke(
        qrState: QrState,
        endpoint: Endpoint,
        logs: List<*>,
        serverInfo: ServerInfo,
        notificationGranted: Boolean,
    ): MainState = viewModel.loadMainState(qrState, endpoint, logs, serverInfo, notificationGranted)
}
