package com.lorrenia.photoalbum.internal.view

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/** The album's preview image view: how its image is fitted into the view. */
open class ImageViewTouchBase(context: Context) : AppCompatImageView(context) {

    enum class DisplayType {
        /** The whole image shows, scaled to the view and centred. */
        FIT_TO_SCREEN
    }

    fun setDisplayType(type: DisplayType) {
        when (type) {
            DisplayType.FIT_TO_SCREEN -> scaleType = ScaleType.FIT_CENTER
        }
    }
}
