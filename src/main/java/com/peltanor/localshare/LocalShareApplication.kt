/*
 * Starts Koin once per process with the application context and appModule, so later inject calls
 * can resolve their dependencies.
 */
package com.peltanor.localshare

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class LocalShareApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@LocalShareApplication)
            modules(appModule)
        }
    }
}
