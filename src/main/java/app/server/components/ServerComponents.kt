/*
 * Two parts of the server screen: the carousel of shared files and the server settings block. Both
 * take their data as parameters. The settings block also reads the server's state directly to
 * decide whether to keep the screen on. Opening and closing the address menu go through one toggle
 * callback, so the caller owns the expanded flag.
 */
package app.server.components

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.carousel.CarouselState
import androidx.compose.material3.carousel.HorizontalUncontainedCarousel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.filelist.CarouselItemContent
import app.filelist.ExposedDropdownBoxContent
import attachment.AttachmentInfo
import attachment.NetworkAddress
import coil.ImageLoader
import coil.decode.SvgDecoder
import com.peltanor.localshare.R
import com.peltanor.localshare.ServerRepository

/**
 * The shared files as a carousel of cards, each with the file's thumbnail or its mime icon.
 * A card whose uri is in [selected] is marked; clicking a card calls [onClick] with its uri.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SharedFilesList(files: List<AttachmentInfo>, selected: Set<Uri>, onClick: (Uri) -> Unit) {
    val context = LocalContext.current
    // The mime icons under assets/fileicons are SVG files.
    val imageLoader = remember { ImageLoader.Builder(context).components { add(SvgDecoder.Factory()) }.build() }
    // The carousel's count and its items read the same current list. rememberCarouselState would
    // restore a saved, fixed count when the screen comes back, leaving items past the list's end.
    val current by rememberUpdatedState(files)
    HorizontalUncontainedCarousel(
        state = remember { CarouselState(itemCount = { current.size }) },
        itemWidth = 64.dp,
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        itemSpacing = 8.dp,
        contentPadding = PaddingValues(horizontal = 16.dp),
    ) { index ->
        CarouselItemContent(current, selected, onClick, imageLoader)(this, index)
    }
}

/**
 * The bind-address field with its menu of local addresses (all interfaces first), and the auto
 * start and keep awake switches. Keep awake has no setting of its own: it is shown read-only, and
 * while it is on and the server runs the screen stays on.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerSettings(
    addressList: List<NetworkAddress>,
    bindAddress: String,
    addressMenuExpanded: Boolean,
    autoStart: Boolean,
    keepAwake: Boolean,
    onToggleAddressMenu: () -> Unit,
    onSelectBindAddress: (String) -> Unit,
    onToggleAutoStart: () -> Unit,
) {
    // Collected here instead of passed in, so the running flag comes from the server object
    // itself.
    val server by ServerRepository.state.collectAsState()
    val view = LocalView.current
    val screenOn = keepAwake && server.running
    // Keyed on the view and the flag. When either changes, onDispose clears the old flag before
    // the new effect sets it, and leaving the screen always clears it. Example: with keep awake
    // on, the server reaching running sets it to true; the server stopping reruns the effect and
    // sets it to false.
    DisposableEffect(view, screenOn) {
        view.keepScreenOn = screenOn
        onDispose { view.keepScreenOn = false }
    }

    // Closes the menu; toggling it while closed would open it again.
    val dismiss = { if (addressMenuExpanded) onToggleAddressMenu() }
    // True for all interfaces or for an address in the current list. An address missing from the
    // list, such as one from a network the device has left, gives false.
    val known = bindAddress == "0.0.0.0" || addressList.any { it.address == bindAddress }

    Column(modifier = Modifier.padding(horizontal = 8.dp)) {
        // The requested expanded value is ignored; every change flips the caller's flag through
        // the toggle.
        ExposedDropdownMenuBox(expanded = addressMenuExpanded, onExpandedChange = { onToggleAddressMenu() }) {
            ExposedDropdownBoxContent(bindAddress, known, true, addressMenuExpanded, dismiss, onSelectBindAddress, addressList)(this)
        }
        // The new switch value is ignored; the caller flips the stored flag.
        SwitchRow(stringResource(R.string.servercontrolscreen_auto_start_label), autoStart) { onToggleAutoStart() }
        SwitchRow(stringResource(R.string.servercontrolscreen_keep_awake_label), keepAwake, null)
    }
}

/** A label with a switch; a null [onChange] shows the switch read-only. */
@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: ((Boolean) -> Unit)?) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        // A null onCheckedChange leaves the switch without click handling, so it only shows the
        // value.
        Switch(checked = checked, onCheckedChange = onChange)
    }
}
