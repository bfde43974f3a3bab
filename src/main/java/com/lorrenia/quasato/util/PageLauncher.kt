package com.lorrenia.quasato.util

import android.content.Context
import android.net.Uri
import com.lorrenia.framework.utils.Router

/** Opens the app's content pages by their app links. */
object PageLauncher {
    /** A song's detail page (imy://song_detail?song_id=&title=&page=&source=). */
    @JvmStatic
    fun openSongDetail(context: Context?, title: String?, songId: String?, page: String?, source: String?) {
        val link = Uri.parse("imy://song_detail").buildUpon()
            .appendQueryParameter("song_id", songId.orEmpty())
            .appendQueryParameter("title", title.orEmpty())
            .appendQueryParameter("page", page.orEmpty())
            .build().toString()
        Router.open(context, link, source)
    }
}
