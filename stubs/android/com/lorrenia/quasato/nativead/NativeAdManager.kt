package com.lorrenia.quasato.nativead

import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in of the native ad service (an ad SDK; it can't be had here). A list attaches its
 * RecyclerView and hands its rows to [insertAds]; the stand-in serves no ad, so the rows stay as they are.
 */
class NativeAdManager {
    private var recyclerView: RecyclerView? = null

    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /** Would put ads (NativeAdBean) among [rows]; no ad is served. */
    fun insertAds(rows: MutableList<Any>) {
    }

    fun release() {
        recyclerView = null
    }
}
