package attachment

/** A local address of this device and the name of its network interface. */
data class NetworkAddress(val address: String, val name: String)
