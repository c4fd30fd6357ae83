package app.filelist

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.carousel.CarouselItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import attachment.AttachmentInfo

@OptIn(ExperimentalMaterial3Api::class)
class FileCardContent(
    val item: AttachmentInfo,
    val scope: CarouselItemScope,
    val selected: Boolean,
    val imageLoader: ImageLoader
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        val name = item.name
        val thumbnail = item.thumbnail

        val baseModifier = Modifier
        if (thumbnail != null) {
            // A thumbnail is available: draw it, dimmed and tinted while selected.
            // A thumbnail and an icon box get the same 48 dp footprint.
            val sizedModifier = baseModifier.size(48.dp)
            val shape = MaterialTheme.shapes.small

            val imageModifier = with(scope) { sizedModifier.maskClip(shape) }.alpha(if (selected) 0.3f else 1.0f)
            val bitmap = thumbnail.asImageBitmap()
            // tint is non-null only when selected.
            val tint: ColorFilter? =
                if (selected) {
                    ColorFilter.tint(MaterialTheme.colorScheme.error.copy(alpha = 0.5f), BlendMode.SrcAtop)
                } else {
                    null
                }

            Image(bitmap, name, imageModifier, colorFilter = tint)
        } else {
            // No thumbnail: show the bundled icon asset on a colored box.
            val iconUrl = "file:///android_asset/fileicons/".plus(item.icon)
            val sizedModifier = baseModifier.size(48.dp)

            // Selected cards use the theme's error color, the same one the thumbnail tint is built
            // from, so both branches share one selection hue.
            val backgroundColor =
                if (selected) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.surfaceVariant
                }

            Box(sizedModifier.background(backgroundColor), contentAlignment = Alignment.Center) {
                val iconModifier = baseModifier.size(32.dp)

                AsyncImage(iconUrl, name, imageLoader, iconModifier)
            }
        }
    }
}
