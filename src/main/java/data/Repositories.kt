/*
 * Adapters that expose ServerRepository's state, the notification permission and the device's IPv4
 * addresses as objects the view models read.
 */
package data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import attachment.NetworkAddress
import com.peltanor.localshare.ServerRepository
import connection.Endpoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import server.ServerInfo
import java.net.Inet4Address
import java.net.NetworkInterface

/** The server state, as ShareViewModel reads it. */
class StateHolder {
    @JvmField val state: StateFlow<ServerInfo> = ServerRepository.state
}

/** Where the server is reached: its bind host, port and access token. */
class SourceFlow(flow: Flow<Endpoint>) : Flow<Endpoint> by flow

class SourceRepository {
    /**
     * Endpoint is a data class, so distinctUntilChanged lets only host, port or token changes
     * through, not status or pending changes.
     */
    @JvmField val flow = SourceFlow(ServerRepository.state.map { Endpoint(it.host, it.port, it.token) }.distinctUntilChanged())
}

/** Whether the app may post notifications (always on before API 33). */
class PeerRepository(context: Context) {
    /**
     * Checked once at construction; POST_NOTIFICATIONS exists from API 33, so older versions count
     * as granted, and later changes must be written to this flow.
     */
    @JvmField val granted = MutableStateFlow(
        Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(
            context, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    )
}

/** The device's IPv4 addresses, for the bind address and the links that the QR code shows. */
class QrCodeRepository {
    fun localIpAddresses(): List<NetworkAddress> =
        NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp }.flatMap { networkInterface ->
            networkInterface.inetAddresses.toList().filterIsInstance<Inet4Address>()
                .map { NetworkAddress(it.hostAddress ?: "", networkInterface.name) }
        }

    /** The first address that is not a loopback one, else the first, else 127.0.0.1. */
    fun preferredIpAddress(addresses: List<NetworkAddress>): String =
        (addresses.firstOrNull { !it.address.startsWith("127.") } ?: addresses.firstOrNull())?.address ?: "127.0.0.1"
}
