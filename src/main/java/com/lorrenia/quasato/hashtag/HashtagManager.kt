/*
 * Holds the latest hot hashtags, fetched on an IO thread. Until a fetch succeeds the list is
 * empty, and a failed fetch only logs and keeps the previous list.
 */
package com.lorrenia.quasato.hashtag

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.QuasaToApplication
import io.reactivex.schedulers.Schedulers

/** The hot hashtags, fetched again on each login. */
object HashtagManager {

    @Volatile
    var hashtags: List<String> = emptyList()
        private set

    fun update() {
        QuasaToApplication.getApplicationComponent().apiClient().getService().getHotHashtags()
            .subscribeOn(Schedulers.io())
            .subscribe({ hashtags = it.hashtags ?: emptyList() }, { LogUtils.e("HashtagManager", "update failed: $it") })
    }
}
