/*
 * Test helpers that play Android's part for FileServerService and reset the app's global state
 * between tests.
 */
package com.peltanor.localshare

import android.app.Application
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.koin.core.context.stopKoin
import server.ServerInfo

/**
 * Hands the service intent that the app sent last on to FileServerService, as Android would:
 * the service is created on the first one.
 */
fun handOnServiceIntent(app: Application, service: ServiceController<FileServerService>?): ServiceController<FileServerService> {
    // Removes the recorded start intent it returns, so each call consumes one.
    val intent = shadowOf(app).nextStartedService
    return (service?.withIntent(intent) ?: Robolectric.buildService(FileServerService::class.java, intent).create()).startCommand(0, 0)
}

/** Ends what a test started: the service, Koin, and the server state that outlives both. */
fun endApp(service: ServiceController<FileServerService>?) {
    service?.destroy()
    stopKoin()
    // Fresh defaults and no bans, so a later test starts from a stopped server with nobody banned.
    ServerRepository.mutableState.value = ServerInfo()
    ServerRepository.bannedIps.value = emptySet()
}
