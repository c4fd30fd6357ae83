/*
 * Wraps MainScreen in a Material 3 theme whose colour scheme follows the system dark setting.
 */
package com.peltanor.localshare

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import app.navigation.MainScreen

/** The app's theme around the main screen. */
@Composable
fun Platform() {
    // The dark setting is read on each composition, so a switch to dark mode recomposes with
    // darkColorScheme.
    MaterialTheme(colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme()) {
        MainScreen()
    }
}
