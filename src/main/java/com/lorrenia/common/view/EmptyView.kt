/*
 * A vertical LinearLayout built in code, with a 120 dp square image above a grey, centred message
 * placed 12 dp below it.
 */
package com.lorrenia.common.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.DensityUtils

/** An empty state: a picture above a message, centred. */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val image = ImageView(context)
    private val message = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Converts to pixels, so the image keeps its physical size across screen densities.
        val size = DensityUtils.dpToPx(120f)
        addView(image, LayoutParams(size, size))
        message.gravity = Gravity.CENTER
        message.setTextColor(Color.parseColor("#FF9197A3"))
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = DensityUtils.dpToPx(12f) })
    }

    fun setDrawable(resId: Int) = image.setImageResource(resId)

    fun setMessage(text: String?) {
        // Null clears the message instead of leaving the previous text.
        message.text = text ?: ""
    }
}
