package com.lorrenia.framework.utils

/** dp to pixels of this screen. */
object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = ResourceUtils.dpToPx(dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = ResourceUtils.dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)
}
