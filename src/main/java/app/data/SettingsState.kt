package app.data

/**
 * The stored settings.
 *
 * @property serverValue server timeout in seconds
 * @property approvalValue minutes an approved client stays allowed (whitelist TTL)
 */
data class SettingsState(
    val port: Int = 8080,
    val serverValue: Int = 30,
    val approvalValue: Int = 30,
    val requireApproval: Boolean = false,
    val clearFileListOnShare: Boolean = false,
    val autoStart: Boolean = false,
)
