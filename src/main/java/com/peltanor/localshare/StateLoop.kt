/*
 * Watches ServerRepository and stops the foreground service when the server is asked to stop while
 * it is still running.
 */
package com.peltanor.localshare

import android.app.Service
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import server.ServerState

/**
 * Keeps the service in the state that ServerRepository asks for: each distinct (status, running)
 * pair is looked at, and a server that is asked to stop (STOPPING) while it runs stops the
 * service, which ends the server in onDestroy. The settings need no step here: SettingsRepository
 * copies them into the same state, and the server reads them when it starts.
 *
 * @param service the file server service
 */
suspend fun runStateLoop(service: FileServerService) {
    // Reducing the state to the (status, running) pair and dropping repeats means settings copies
    // into the state do not rerun the check.
    ServerRepository.state
        .map { it.status to it.running }
        .distinctUntilChanged()
        .collect { (status, running) ->
            if (status == ServerState.STOPPING && running) {
                // The foreground notification is removed before stopSelf ends the service.
                service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                service.stopSelf()
            }
        }
}
