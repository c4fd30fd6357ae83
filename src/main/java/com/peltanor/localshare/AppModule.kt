/*
 * Koin module for the app. Each single is built once, on first request, except SettingsRepository,
 * which is created when Koin starts. get() fills each constructor argument by its type.
 * ServerRepository is an object, so its single hands out that same instance.
 */
package com.peltanor.localshare

import app.navigation.ShareViewModel
import app.server.ServerControlViewModel
import app.settings.Settings
import attachment.ServiceController
import data.ListRepository
import data.PeerRepository
import data.QrCodeRepository
import data.SourceRepository
import data.StateHolder
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** What MainActivity injects and the screens' view models. */
val appModule = module {
    single { ServerRepository }
    single(createdAtStart = true) { SettingsRepository(androidContext()) }
    single { FileRepository(androidContext()) }
    single { ListRepository() }
    single { QrCodeRepository() }
    single { StateHolder() }
    single { SourceRepository() }
    single { PeerRepository(androidContext()) }
    single { ServiceController(androidContext()) }
    viewModel { ShareViewModel(get(), get(), get(), get(), get(), get()) }
    // Receives the Application, not an activity, as its context.
    viewModel { ServerControlViewModel(androidApplication(), get(), get(), get(), get()) }
    viewModel { Settings(get()) }
}
