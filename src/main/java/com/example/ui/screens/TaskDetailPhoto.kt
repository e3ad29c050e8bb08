/*
 * Captures and prepares QC photos. Helpers turn JPEG bytes upright from their EXIF orientation and
 * shrink them for upload. QcPhotoSection runs the permission, capture, preview and upload steps
 * for one work item, and CameraCapture binds a CameraX preview and still capture to the screen's
 * lifecycle. A capture hands its bytes and bitmap up through onCapture, and the section keeps them
 * until an upload succeeds.
 */
package com.example.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.data.database.CachedWorkItem
import com.example.ui.OuvrifyViewModel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.roundToInt

/** Longest side, in pixels, of an uploaded QC photo. */
private const val MAX_PHOTO_SIDE = 1600
/**
 * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
 */
private const val PHOTO_JPEG_QUALITY = 80

/** Returns the bitmap turned upright by the EXIF orientation of the JPEG at path. */
fun rotateImageIfRequired(bitmap: Bitmap, path: String): Bitmap =
    rotate(bitmap, exifDegrees(ExifInterface(path)))

/** Returns the JPEG upright, scaled down past MAX_PHOTO_SIDE and compressed again for upload. */
fun compressImageBytes(bytes: ByteArray): ByteArray {
    // The original bytes are decoded once; their EXIF block is read again further down, because
    // the decoded bitmap carries no orientation.
    var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    // A 4000 by 3000 image gives scale 1600/4000 = 0.4 and becomes 1600 by 1200. A 1200 by 900
    // image gives a scale above 1 and is left as it is, so images are never enlarged.
    val scale = MAX_PHOTO_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height)
    if (scale < 1f) {
        bitmap = Bitmap.createScaledBitmap(
            bitmap, (bitmap.width * scale).roundToInt(), (bitmap.height * scale).roundToInt(), true
        )
    }
    // Rotation happens after scaling, so it works on the smaller bitmap. A 90 degree turn makes
    // 1600 by 1200 into 1200 by 1600, keeping the longest side within the limit.
    bitmap = rotate(bitmap, exifDegrees(ExifInterface(ByteArrayInputStream(bytes))))
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, PHOTO_JPEG_QUALITY, it) }
        .toByteArray()
}

/**
 * Only the three pure rotations map to degrees. Mirrored or transposed orientations, and a missing
 * tag, all give 0.
 */
private fun exifDegrees(exif: ExifInterface): Int =
    when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }

/**
 * With 0 degrees the same bitmap instance is returned. Otherwise a new, filtered bitmap is drawn
 * through the rotation matrix.
 */
private fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
    if (degrees == 0) return bitmap
    val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/**
 * Its state uses plain remember, so the captured photo and the typed fields are lost when the
 * activity is recreated.
 */
@Composable
internal fun QcPhotoSection(viewModel: OuvrifyViewModel, item: CachedWorkItem) {
    val context = LocalContext.current
    val isSyncing by viewModel.isSyncing.collectAsState()
    var showCamera by remember { mutableStateOf(false) }
    // The bytes are kept for upload and the bitmap for the preview, so both come from the same
    // capture.
    var photo by remember { mutableStateOf<Pair<ByteArray, Bitmap>?>(null) }
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    // If the user grants the permission, the camera opens straight away; if not, the section
    // explains why no photo is possible.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        showCamera = granted
        if (!granted) message = "Permission caméra refusée : la photo QC n'est pas possible."
    }

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Photo QC", style = MaterialTheme.typography.titleMedium)
            if (showCamera) {
                CameraCapture(
                    onCapture = { bytes, bitmap ->
                        photo = bytes to bitmap
                        showCamera = false
                    },
                    onError = {
                        message = it
                        showCamera = false
                    }
                )
            } else {
                // The permission is checked first, and the system dialog is launched only when it
                // is not already granted.
                Button(onClick = {
                    message = null
                    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED
                    if (granted) showCamera = true else permissionLauncher.launch(Manifest.permission.CAMERA)
                }) { Text(if (photo == null) "Prendre une photo" else "Reprendre la photo") }
            }
            // The preview, fields and send button appear only once a photo has been captured.
            photo?.let { (bytes, bitmap) ->
                Image(
                    bitmap.asImageBitmap(), contentDescription = "Photo QC capturée",
                    modifier = Modifier.fillMaxWidth().height(240.dp)
                )
                OutlinedTextField(
                    value = title, onValueChange = { title = it },
                    label = { Text("Titre") }, singleLine = true, modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = description, onValueChange = { description = it },
                    label = { Text("Description") }, modifier = Modifier.fillMaxWidth()
                )
                // The send button is disabled while the view model reports a sync. Blank title and
                // description become null, and postPhoto sends non-null fields only. A work item
                // with no RAK sends an empty rakId. The file name is qc_, the item id, an
                // underscore, the current milliseconds and .jpg.
                Button(enabled = !isSyncing, onClick = {
                    message = "Envoi de la photo…"
                    viewModel.uploadQCPhoto(
                        item.id, item.rakId.orEmpty(), bytes,
                        "qc_${item.id}_${System.currentTimeMillis()}.jpg",
                        title.ifBlank { null }, description.ifBlank { null }
                    ) { result ->
                        message = result.fold(
                            { "Photo QC envoyée." },
                            { "Échec de l'envoi de la photo : ${it.message}" }
                        )
                        // Only success clears the photo; the title and description stay filled.
                        // After a failure the same photo can be sent again.
                        if (result.isSuccess) photo = null
                    }
                }) { Text(if (isSyncing) "Envoi…" else "Envoyer la photo") }
            }
            message?.let { Text(it) }
        }
    }
}

/** CameraX preview and capture bound to the screen's lifecycle. */
@Composable
private fun CameraCapture(onCapture: (ByteArray, Bitmap) -> Unit, onError: (String) -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The ImageCapture is remembered so the instance bound to the camera is the one the Capturer
    // button uses.
    val imageCapture = remember { ImageCapture.Builder().build() }
    // This executor runs the capture callback and is shut down when the composable leaves.
    val executor = remember { Executors.newSingleThreadExecutor() }
    val providerFuture = remember { ProcessCameraProvider.getInstance(context) }
    DisposableEffect(Unit) {
        onDispose {
            // unbindAll runs only when the provider is ready, and runCatching keeps a failure
            // there from escaping onDispose.
            if (providerFuture.isDone) runCatching { providerFuture.get().unbindAll() }
            executor.shutdown()
        }
    }
    AndroidView(
        factory = { ctx ->
            PreviewView(ctx).also { view ->
                providerFuture.addListener({
                    try {
                        val preview = Preview.Builder().build()
                        preview.setSurfaceProvider(view.surfaceProvider)
                        val provider = providerFuture.get()
                        // Unbinding first means an earlier binding does not stay attached when the
                        // preview is bound again.
                        provider.unbindAll()
                        provider.bindToLifecycle(
                            lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture
                        )
                    } catch (e: Exception) {
                        // Any binding failure goes to onError, which makes QcPhotoSection hide the
                        // camera and show the text.
                        onError("Caméra indisponible : ${e.message}")
                    }
                }, ContextCompat.getMainExecutor(ctx))
            }
        },
        modifier = Modifier.fillMaxWidth().height(320.dp)
    )
    // Each capture writes to a new temporary file in the cache directory. The file, the context
    // and onCapture are handed to TaskDetailCameraCallback.
    Button(onClick = {
        val tempFile = File.createTempFile("qc_", ".jpg", context.cacheDir)
        imageCapture.takePicture(
            ImageCapture.OutputFileOptions.Builder(tempFile).build(),
            executor,
            TaskDetailCameraCallback(tempFile, context, onCapture)
        )
    }) { Text("Capturer") }
}
