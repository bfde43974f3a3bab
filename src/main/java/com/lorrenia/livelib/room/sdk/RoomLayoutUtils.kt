package com.lorrenia.livelib.room.sdk

import android.content.Context
import android.view.View
import com.lorrenia.framework.utils.DensityUtils

/** Where a room's call window sits and how large it is. */
object RoomLayoutUtils {

    /** The space around the call window's content. */
    @JvmStatic
    fun getCallViewMargin(context: Context): Int = DensityUtils.dpToPx(4)

    /**
     * Sizes the call window from the screen: a third of its width for the anchor, a quarter for
     * the audience, in the 3:4 shape of a camera picture.
     */
    @JvmStatic
    fun adjustCallView(context: Context, view: View, isAudience: Boolean) {
        val params = view.layoutParams ?: return
        val screenWidth = context.resources.displayMetrics.widthPixels
        params.width = if (isAudience) screenWidth / 4 else screenWidth / 3
        params.height = params.width * 4 / 3
        view.layoutParams = params
    }
}
