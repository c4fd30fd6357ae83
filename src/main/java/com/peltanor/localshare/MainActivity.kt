/*
 * Entry activity that shows the Compose Platform UI and sends files shared into the app on to the
 * screen built by ShareableFilesProvider.getIntent. Its repositories come lazily from the Koin
 * graph started in the application class. Intents reach handleIntent from onCreate on a fresh
 * start and from onNewIntent afterwards. Each intent is resolved on a coroutine scope that the
 * activity owns and cancels in onDestroy.
 */
package com.peltanor.localshare

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class MainActivity : ComponentActivity() {
    internal val fileRepository: FileRepository by inject()
    private val serverManager: ServerRepository by inject()
    internal val settingsRepository: SettingsRepository by inject()
    /**
     * SupervisorJob keeps one failed lookup from cancelling the scope for later intents, and the
     * Main dispatcher lets the result call startActivity directly.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())


    fun handleIntent(intent: Intent) {
        when(intent.action) {
            Intent.ACTION_SEND,
            Intent.ACTION_SEND_MULTIPLE -> {
                coroutineScope.launch {
                    // The next screen starts only on success with at least one file, and only the
                    // first file is passed on; a failure or an empty list does nothing.
                    uriFromIntent(this@MainActivity, intent).onSuccess { files ->
                        files.firstOrNull()?.let { startActivity(ShareableFilesProvider.getIntent(this@MainActivity, it)) }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, as the splash screen library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen.setOnExitAnimationListener { splashScreenView ->
                splashScreenView.remove()
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 101)
        }
        // A recreated activity (after rotation, say) has handled its intent already.
        if (savedInstanceState == null) intent?.let { handleIntent(it) }
        enableEdgeToEdge()
        setContent {
            Platform()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this one instead of the intent that
        // launched the activity.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.cancel()
    }
}
