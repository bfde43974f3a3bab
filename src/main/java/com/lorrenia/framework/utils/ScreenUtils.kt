package com.lorrenia.framework.utils

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import com.lorrenia.framework.App

/** The screen's size, and keeping it on. */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = App.INSTANCE.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = App.INSTANCE.resources.displayMetrics.heightPixels

    @JvmStatic
    val screenWidth: Int
        @JvmName("screenWidthValue") get() = getScreenWidth()

    /** mode 1 keeps the screen on while the activity shows, 0 lets it sleep again. */
    @JvmStatic
    fun setScreenMode(context: Context?, mode: Int) {
        val window = (context as? Activity)?.window ?: return
        if (mode == 1) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
