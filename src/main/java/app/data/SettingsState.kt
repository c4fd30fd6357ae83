package app.data

/**
 * The stored settings.
 *
 * @property serverTimeout server timeout in seconds
 * @property whitelistTtl minutes an approved client stays allowed
 */
data class SettingsState(
    val port: Int = 8080,
    val serverTimeout: Int = 30,
    val whitelistTtl: Int = 30,
    val requireApproval: Boolean = false,
    val clearFileListOnShare: Boolean = false,
    val autoStart: Boolean = false,
)
