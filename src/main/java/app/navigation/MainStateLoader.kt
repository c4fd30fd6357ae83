package app.navigation

import connection.Endpoint
import server.ServerInfo

internal suspend fun ShareViewModel.loadMainState(
    qrState: QrState,
    endpoint: Endpoint,
    clients: List<*>,
    serverInfo: ServerInfo,
    notificationGranted: Boolean,
): MainState {
    // A wildcard bind address is replaced by a local address that clients can reach.
    val host = if (endpoint.host == "0.0.0.0")
        qrCodes.pickAddress(qrCodes.localAddresses())
    else endpoint.host
    val showQrDialog = qrState.showQrDialog
    val qrForStream = qrState.qrForStream
    val id = endpoint.id
    val port = endpoint.port
    val fullLink = if (qrForStream) "http://$host:$port/stream/$id"
    else "http://$host:$port/download/$id"
    // hasLogs is true whenever at least one client is listed.
    return MainState(
        serverState = serverInfo.state,
        hasLogs = clients.isNotEmpty(),
        showQrDialog = showQrDialog,
        qrForStream = qrForStream,
        qrFullLink = fullLink,
        isNotificationPermissionGranted = notificationGranted,
    )
}
