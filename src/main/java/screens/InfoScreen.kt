package screens

import androidx.compose.runtime.Composable

// PLACEHOLDER (to be written)
@Composable
fun InfoScreen() {
}
