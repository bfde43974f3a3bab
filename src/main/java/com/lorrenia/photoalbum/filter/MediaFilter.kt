package com.lorrenia.photoalbum.filter

import android.content.Context
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.internal.model.IncapableCause
import com.lorrenia.photoalbum.internal.model.MediaItem

/**
 * Rule applied to a picked album item; a non-null cause rejects the item.
 */
abstract class MediaFilter {
    abstract fun getSupportedMimeTypes(): Set<MimeType>

    abstract fun filter(context: Context, item: MediaItem): IncapableCause?

    /** True when the item's mime type is one this filter applies to. */
    fun isAcceptable(context: Context, item: MediaItem): Boolean =
        getSupportedMimeTypes().any { it.mimeTypeName == item.mimeType }
}
