package com.lorrenia.photoalbum.internal.model

/**
 * One album entry; duration is in milliseconds (0 for images).
 */
data class MediaItem(
    val mimeType: String?,
    val path: String?,
    val size: Long = 0,
    val duration: Long = 0
) {
    val isGif: Boolean get() = mimeType == "image/gif"
}
