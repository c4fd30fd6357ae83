/*
 * Keeps the app serving for a set time without a device: a polling loop runs the main looper,
 * forwards every service start the app requests to FileServerService through handOnServiceIntent,
 * and prints the addresses or a stop line whenever ServerRepository's running flag changes.
 */
package com.peltanor.localshare

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import data.PeerRepository
import data.QrCodeRepository
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The app's start under Robolectric, its host here (not a test: surefire runs it only when asked
 * with -Dtest=LocalShareHost). It opens MainActivity, presses Start, hands the service intents
 * that the app sends on to FileServerService as Android would, prints the addresses where the
 * server listens and runs until -Dlocalshare.seconds (default 600) have passed or it is stopped.
 */
@RunWith(AndroidJUnit4::class)
class LocalShareHost {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // Granted in Robolectric's shadow application, since no user can answer a permission
        // dialog here.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The user grants the permission that the app asks for at start.
        GlobalContext.get().get<PeerRepository>().granted.value = true
        compose.onNode(hasText("Start server") and hasClickAction()).performClick()
        // Seconds from the property, default 600, become an end time in milliseconds: 600 gives
        // now plus 600000.
        val end = System.currentTimeMillis() + System.getProperty("localshare.seconds", "600").toLong() * 1000
        var service: ServiceController<FileServerService>? = null
        var printed = false
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Peeking leaves the intent queued for handOnServiceIntent, which takes it; with none
            // queued the service is left alone.
            if (shadowOf(app).peekNextStartedService() != null) {
                service = handOnServiceIntent(app, service)
                // A service that stopped itself is destroyed and forgotten, so the next Start
                // builds a new one.
                if (shadowOf(service.get()).isStoppedBySelf) {
                    service.destroy()
                    service = null
                }
            }
            val state = ServerRepository.state.value
            if (state.running != printed) {
                printed = state.running
                if (printed) {
                    val hosts = if (state.host == "0.0.0.0") (listOf("127.0.0.1") + QrCodeRepository().localIpAddresses().map { it.address }).distinct() else listOf(state.host)
                    hosts.forEach { println("LocalShare listens at http://$it:${state.port}/${state.token}/") }
                } else {
                    println("LocalShare stopped")
                }
            }
            Thread.sleep(50)
        }
        service?.destroy()
    }
}
