package app.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import binding.Binder
import core.ClassifierOwner
import core.Holder
import screens.InfoScreen
import screens.LogsScreen
import settings.SettingsScreen
import kotlin.coroutines.CoroutineContext

/**
 * The back stack entry is ignored, so these screens never read route arguments.
 */
internal val settingsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SettingsScreen()
}

internal val logsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    LogsScreen()
}

internal val infoContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    InfoScreen()
}

/**
 * Arguments are forwarded unchanged and in the same order to the ClassifierOwner constructor.
 */
internal val classifierOwnerFactory: (CoroutineContext, Context, Holder, Binder) -> ClassifierOwner =
    { coroutineContext, context, holder, binder -> ClassifierOwner(coroutineContext, context, holder, binder) }
