/*
 * Reads the photo CameraX saved to tempFile, builds a bitmap and compressed bytes, passes both to
 * onCapture on the main thread and deletes the file; capture errors show a toast instead.
 */
package com.example.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.content.ContextCompat
import java.io.File

class TaskDetailCameraCallback(
    private val tempFile: File,
    private val context: Context,
    private val onCapture: (ByteArray, Bitmap) -> Unit
) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        val bytes = tempFile.readBytes()
        var bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // Fix rotation
        bmp = rotateImageIfRequired(bmp, tempFile.absolutePath)
        // Then compress the byte array
        val compressedBytes = compressImageBytes(bytes)
        ContextCompat.getMainExecutor(context).execute {
            onCapture(compressedBytes, bmp)
        }
        // Deletion may run before onCapture does, which does not matter because both values are
        // already held in memory.
        tempFile.delete()
    }
    override fun onError(exception: ImageCaptureException) {
        ContextCompat.getMainExecutor(context).execute {
            Toast.makeText(context, "Échec de capture : ${exception.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
