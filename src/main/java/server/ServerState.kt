package server

/**
 * What the file server is doing; the bottom button shows one label for each.
 */
enum class ServerState { STOPPED, STARTING, RUNNING, STOPPING }
