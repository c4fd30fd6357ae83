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
 * Shows [address] in a text field, marked as an error unless it is [known], with a dropdown of
 * [options] beneath it.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ExposedDropdownBoxContent(
    val address: String?,
    val known: Boolean,
    val enabled: Boolean,
    val expanded: Boolean,
    val onDismiss: () -> Unit,
    val onItemSelected: (String) -> Unit,
    val options: List<NetworkAddress>,
) {
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        val text = address ?: "0.0.0.0"

        val fieldModifier = with(scope) { Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth() }

        // The field is read-only: the address changes only through the menu.
        OutlinedTextField(
            text,
            {},
            fieldModifier,
            enabled = enabled,
            readOnly = true,
            label = ipInputTitle,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
            isError = !known,
        )

        // onDismiss serves both as this dismiss request and as the second value handed to
        // MenuOrDrawLambda, which variant 0 reads as onDismiss.
        scope.ExposedDropdownMenu(expanded, onDismiss) {
            MenuOrDrawLambda(onItemSelected, onDismiss, options, 0)(this)
        }
    }
}
