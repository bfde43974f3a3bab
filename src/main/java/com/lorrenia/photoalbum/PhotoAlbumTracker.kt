/*
 * Sends AnalyticsTracker a "tmp_album" "click" event when a media item is tapped. The event
 * carries only those item fields that hold data, in a string-keyed map. An Exception raised while
 * the map is built or the event is sent is caught and dropped, so the caller never sees it.
 */
package com.lorrenia.photoalbum

import android.content.Context
import android.os.Bundle
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.photoalbum.internal.model.MediaItem

//相册条目点击埋点
object PhotoAlbumTracker {
    fun trackClick(
        context: Context,
        item: MediaItem
    ) {
        try {
            val map = HashMap<String, Any>()
            val bundle = Bundle()


            if (!item.mimeType.isNullOrEmpty()) {
                map["mimeType"] = item.mimeType
                bundle.putString("mimeType", item.mimeType)
            }
            if (!item.path.isNullOrEmpty()) {
                map["path"] = item.path
                bundle.putString("path", item.path)
            }
            // Only positive values are sent, so a size or duration of 0 adds no key to the map.
            if (item.size > 0) {
                map["size"] = item.size
                bundle.putLong("size", item.size)
            }
            if (item.duration > 0) {
                map["duration"] = item.duration
                bundle.putLong("duration", item.duration)
            }


            AnalyticsTracker.getInstance()
                .track(
                    "tmp_album",
                    "click",
                    null,
                    null,
                    map
                )
        } catch (e: Exception) {
        }
    }



}
