package connection

/** Where clients reach the server: bind host, port and access token (id). */
data class Endpoint(val host: String, val port: Int, val id: String)
