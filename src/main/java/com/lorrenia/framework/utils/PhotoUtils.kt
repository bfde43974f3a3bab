/*
 * Starts the gallery or the camera for a result and decodes the picked image. The two request
 * codes let the caller's onActivityResult tell them apart. For the camera, the caller must keep
 * the returned path, because the photo is written to that file and is not returned in the intent.
 */
package com.lorrenia.framework.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Opens the gallery (request code 1) or the camera (request code 2) for a picture, and decodes
 * the result.
 */
object PhotoUtils {

    const val REQUEST_GALLERY = 1
    const val REQUEST_CAMERA = 2

    fun openGallery(fragment: Fragment) {
        fragment.startActivityForResult(galleryIntent(), REQUEST_GALLERY)
    }

    fun openGallery(activity: Activity) {
        activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY)
    }

    /**
     * Starts the camera writing to a new file in the cache and returns that file's path.
     */
    fun chooseCameraSavePath(fragment: Fragment): String {
        val file = newPhotoFile(fragment.requireContext())
        // The file's content URI needs a FileProvider registered with the authority packageName
        // plus ".photos"; otherwise getUriForFile throws.
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), file), REQUEST_CAMERA)
        return file.absolutePath
    }

    fun chooseCameraSavePath(activity: Activity): String {
        val file = newPhotoFile(activity)
        activity.startActivityForResult(cameraIntent(activity, file), REQUEST_CAMERA)
        return file.absolutePath
    }

    fun loadBitmap(context: Context, uri: Uri): Bitmap? {
        return try {
            // A null stream, data that can't be decoded, or any exception while opening all give
            // null, so a missing or revoked URI never reaches the caller as an error.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
    }

    private fun galleryIntent() = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

    private fun newPhotoFile(context: Context): File {
        val dir = File(context.cacheDir, "photos").apply { mkdirs() }
        return File(dir, "photo_${System.currentTimeMillis()}.jpg")
    }

    private fun cameraIntent(context: Context, file: File): Intent {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".photos", file)
        // The write grant on the URI lets the camera app store the full-size photo in the cache
        // file.
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
