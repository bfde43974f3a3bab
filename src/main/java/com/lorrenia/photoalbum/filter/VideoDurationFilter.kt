/*
 * Rejects videos whose duration falls outside the range from 5 seconds to 10 minutes. filter
 * returns null when the item passes, and otherwise returns an IncapableCause holding a localized
 * message.
 */
package com.lorrenia.photoalbum.filter

import android.content.Context
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.R
import com.lorrenia.photoalbum.internal.model.IncapableCause
import com.lorrenia.photoalbum.internal.model.MediaItem

class VideoDurationFilter() : MediaFilter() {

    private val minDurationMs: Long = 5000
    private val maxDurationMs: Long = 600000
    override fun getSupportedMimeTypes(): Set<MimeType> {
        return MimeType.ofVideo()
    }

    override fun filter(
        context: Context,
        item: MediaItem
    ): IncapableCause? {
        // If isAcceptable turns the item down, this filter does not judge it and lets it pass.
        if (!isAcceptable(context, item)) {
            return null
        }
        // Both limits are inclusive: a duration of exactly 5000 or 600000 ms passes.
        if (item.duration < minDurationMs) {
            return IncapableCause(
                0,
                context.getString(
                    R.string.error_time_short_of_limit,
                    (minDurationMs / 1000).toString()
                )
            )
        }
        if(item.duration > maxDurationMs){
            return IncapableCause(
                0,
                context.getString(
                    R.string.error_time_over_limit,
                    (maxDurationMs / 60000).toString()
                )
            )
        }
        return null
    }
}
