/*
 * Helps load a picked avatar in three steps: find its file path from a Uri, read the EXIF
 * rotation, and then turn the bitmap upright.
 */
package com.lorrenia.club.user.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface

/**
 * Path and EXIF-rotation helpers for a picked avatar.
 */
object ClubPhotoUtils {

    fun getPathFromUri(context: Context, uri: Uri): String? {
        // A Uri with no scheme or a file scheme already carries the path; any other Uri is looked
        // up through the content resolver.
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            // Returns the first row's DATA column, and use closes the cursor; no row or any
            // failure gives null.
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    fun getExifRotation(path: String): Int {
        if (path.isEmpty()) return 0
        return try {
            // Only the three pure rotations are mapped; flipped, transposed or unreadable
            // orientations count as 0.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    fun rotateBitmap(degrees: Int, bitmap: Bitmap?): Bitmap? {
        // With no rotation or no bitmap, the input is returned as is.
        if (bitmap == null || degrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // Returns a new bitmap and leaves the original untouched. For example, rotating a 400x300
        // image by 90 gives 300x400, with filtering turned on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
