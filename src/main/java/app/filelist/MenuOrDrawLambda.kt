package app.filelist

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.server.ipInputHint
import attachment.NetworkAddress

/**
 * Variant 0 reads first, second and third as callbacks plus an option list: the items of the
 * bind-address menu. Other variants show nothing. A mismatched type throws ClassCastException.
 */
class MenuOrDrawLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val variant: Int
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(column: ColumnScope) {
        when (variant) {
            0 -> {
                val onSelected = first as (String) -> Unit
                val onDismiss = second as () -> Unit
                val optionList = third as List<NetworkAddress>
                val padding = ExposedDropdownMenuDefaults.ItemContentPadding
                // A fixed first entry always precedes the options, so an empty optionList
                // still shows one item: all interfaces (0.0.0.0).
                DropdownMenuItem(ipInputHint, { onSelected("0.0.0.0"); onDismiss() }, contentPadding = padding)
                for (option in optionList) {
                    DropdownMenuItem(
                        { Text("${option.address} (${option.name})") },
                        { onSelected(option.address); onDismiss() },
                        contentPadding = padding
                    )
                }
            }
        }
    }
}
