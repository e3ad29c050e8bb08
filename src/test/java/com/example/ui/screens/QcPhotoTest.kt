/*
 * Feeds TaskDetailCameraCallback a landscape JPEG tagged as rotated 90°, then checks what it hands
 * back and that those bytes upload. The callback must delete the capture, return an upright
 * full-size preview and an upright JPEG scaled to 800 by 1600 that is smaller than the capture.
 * The blue left quarter marks orientation: after a clockwise turn it must lie along the top.
 * NATIVE graphics mode makes bitmaps really encode, decode and hold pixels.
 */
package com.example.ui.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.ExifInterface
import androidx.camera.core.ImageCapture
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.SECRET
import com.example.ServerFixture
import com.example.ui.OuvrifyViewModel
import com.example.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** No camera exists here: the test hands TaskDetailCameraCallback the JPEG file that it would write. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QcPhotoTest {
    @get:Rule val fixture = ServerFixture()

    @Test
    fun capturedPhotoIsTurnedUprightShrunkAndUploaded() {
        // A landscape capture whose left quarter is blue, tagged "rotate 90°" as a phone held upright writes it.
        val capture = File(fixture.app.cacheDir, "capture.jpg")
        // A 2400 by 1200 image whose blue band is 600 wide: turned, it is 1200 by 2400 with blue
        // in the top 600 rows, and scaled to 800 by 1600 that band covers the top 400 rows.
        val source = Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888)
        source.eraseColor(Color.RED)
        Canvas(source).drawRect(0f, 0f, 600f, 1200f, Paint().apply { color = Color.BLUE })
        capture.outputStream().use { source.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        ExifInterface(capture.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        val captureSize = capture.length()

        var captured: Pair<ByteArray, Bitmap>? = null
        TaskDetailCameraCallback(capture, fixture.app) { bytes, bitmap -> captured = bytes to bitmap }
            .onImageSaved(ImageCapture.OutputFileResults(null))
        waitFor { captured != null }
        val (bytes, preview) = captured!!
        assertFalse(capture.exists())
        assertEquals(1200 to 2400, preview.width to preview.height)
        val upload = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(800 to 1600, upload.width to upload.height)
        assertTrue(bytes.size < captureSize)
        // Turned clockwise, the blue quarter is now at the top.
        assertTrue(Color.blue(upload.getPixel(400, 100)) > 200 && Color.red(upload.getPixel(400, 100)) < 60)
        assertTrue(Color.red(upload.getPixel(400, 1500)) > 200)

        val viewModel = OuvrifyViewModel(fixture.app)
        viewModel.activateDevice(SECRET)
        waitFor { viewModel.isActivated.value }
        var result: Result<Unit>? = null
        viewModel.uploadQCPhoto("wi-2", "rak-2", bytes, "qc_wi-2.jpg", "Supports", "Après serrage") { result = it }
        // isSyncing is already true when the call returns, before any upload result.
        assertTrue(viewModel.isSyncing.value)
        waitFor { result != null }
        assertTrue(result!!.isSuccess)
        val stored = fixture.server.photos.single()
        assertEquals(listOf("wi-2", "rak-2", "Supports", "Après serrage", "qc_wi-2.jpg"),
            listOf(stored.workItemId, stored.rakId, stored.title, stored.description, stored.fileName))
        // The server stores exactly the bytes that the callback produced.
        assertTrue(bytes.contentEquals(stored.bytes))
    }
}
