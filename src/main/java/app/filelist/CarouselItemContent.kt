/*
 * Renders one carousel card for the attachment at index, with a tap or long press reporting its
 * uri. The card is clipped to the carousel's mask, and FileCardContent draws its body, marked as
 * selected when the uri is in selectedUris.
 */
package app.filelist

import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.carousel.CarouselItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.ImageLoader
import attachment.AttachmentInfo

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
class CarouselItemContent(
    val items: List<AttachmentInfo>,
    val selectedUris: Set<Uri>,
    val onClick: (Uri) -> Unit,
    val imageLoader: ImageLoader
) {
    @Composable
    operator fun invoke(scope: CarouselItemScope, index: Int) {
        // index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val item = items[index]
        val selected = selectedUris.contains(item.uri)
        val shape = MaterialTheme.shapes.medium
        // maskClip comes from CarouselItemScope, so the clip follows the carousel's item mask
        // rather than a fixed outline.
        val clipped = with(scope) { Modifier.maskClip(shape) }

        // A tap and a long press both mark or unmark the file.
        val toggle = { onClick(item.uri) }
        val cardModifier = clipped.combinedClickable(onLongClick = toggle, onClick = toggle)

        Card(cardModifier) {
            // The card's ColumnScope is handed to FileCardContent as its column.
            FileCardContent(item, scope, selected, imageLoader)(this)
        }
    }
}
