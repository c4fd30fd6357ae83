package app.filelist

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.server.ipInputTitle
import attachment.NetworkAddress

/**
 * Shows appVersion in a text field with a dropdown of options beneath it.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ExposedDropdownBoxContent(
    val appVersion: String?,
    val selectable: Boolean,
    val isLoading: Boolean,
    val hasHeader: Boolean,
    val onSelect: () -> Unit,
    val onItemSelected: (String) -> Unit,
    val options: List<NetworkAddress>,
) {
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        val version = appVersion ?: "0.0.0.0"

        val notSelectable = !selectable
        val fieldModifier = with(scope) { Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth() }

        // The field is read-only: the address changes only through the menu.
        OutlinedTextField(
            version,
            {},
            fieldModifier,
            enabled = isLoading,
            readOnly = true,
            label = ipInputTitle,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(hasHeader) },
            isError = notSelectable,
        )

        // onSelect serves both as this dismiss request and as the second value handed to
        // MenuOrDrawLambda, which variant 0 reads as onDismiss.
        val dismiss = onSelect

        scope.ExposedDropdownMenu(hasHeader, dismiss) {
            MenuOrDrawLambda(onItemSelected, dismiss, options, 0)(this)
        }
    }
}
