package com.peltanor.localshare

import android.app.Application
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Hands the service intent that the app sent last on to FileServerService, as Android would:
 * the service is created on the first one.
 */
fun handOnServiceIntent(app: Application, service: ServiceController<FileServerService>?): ServiceController<FileServerService> {
    val intent = shadowOf(app).nextStartedService
    return (service?.withIntent(intent) ?: Robolectric.buildService(FileServerService::class.java, intent).create()).startCommand(0, 0)
}
