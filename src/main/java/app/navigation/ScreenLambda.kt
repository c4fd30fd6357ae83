/*
 * Defines the destination content for the settings, logs and info routes; each ignores its back
 * stack entry and renders its screen with no arguments.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import screens.InfoScreen
import screens.LogsScreen
import settings.SettingsScreen

internal val settingsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SettingsScreen()
}

internal val logsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    LogsScreen()
}

internal val infoContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    InfoScreen()
}
