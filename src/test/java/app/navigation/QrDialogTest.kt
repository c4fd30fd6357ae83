/*
 * Checks the QR dialog's link flow through ShareViewModel, and that qrBitmap output decodes back
 * to the same text.
 */
package app.navigation

import android.graphics.Bitmap
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.peltanor.localshare.LocalShareApplication
import com.peltanor.localshare.ServerRepository
import com.peltanor.localshare.endApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import qr.qrBitmap
import server.ServerInfo

@RunWith(AndroidJUnit4::class)
class QrDialogTest {
    /**
     * Passes null, since this test starts no service.
     */
    @After
    fun tearDown() = endApp(null)

    /**
     * Reads the bitmap's pixels into a luminance source, binarizes it and decodes it with ZXing,
     * the reverse of qrBitmap.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun theLinkSwitchesBetweenStreamAndDownloadAndDecodesBack() {
        ApplicationProvider.getApplicationContext<LocalShareApplication>()
        // A fixed host and token make the expected links exact; the port stays at its default,
        // 8080.
        ServerRepository.mutableState.value = ServerInfo(host = "127.0.0.1", token = "tok12345")
        val viewModel = GlobalContext.get().get<ShareViewModel>()
        // Idling the main looper first lets posted state updates land before uiState is read.
        val state = { shadowOf(Looper.getMainLooper()).idle(); viewModel.uiState.value as MainState }

        ServiceToggleAction(viewModel, 0).invoke()
        assertTrue(state().showQrDialog)
        assertEquals("http://127.0.0.1:8080/tok12345/download", state().qrFullLink)
        viewModel.toggleQrForStream()
        assertEquals("http://127.0.0.1:8080/tok12345/stream", state().qrFullLink)
        // Round trip: the encoded stream link decodes to the identical string.
        assertEquals(state().qrFullLink, decode(qrBitmap(state().qrFullLink)))
        viewModel.dismissQrDialog()
        assertFalse(state().showQrDialog)
    }
}
