/*
 * Rebuilds its children on each setTailLights call: every TailLight becomes a small rounded
 * TextView pill in its own colour, placed in a horizontal, vertically centred row.
 */
package com.lorrenia.quasato.general.view.taillight

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.DensityUtils

/** A row of tail-light pills; none (or null) hides the row. */
class TailLightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setTailLights(lights: List<TailLight>?) {
        // Old pills are removed first, so repeated calls replace the row rather than append to it.
        removeAllViews()
        if (lights.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // The same 4 dp value is each pill's side padding and its start margin, so the first pill
        // also sits 4 dp from the row's start.
        val pad = DensityUtils.dpToPx(4f)
        lights.forEach { light ->
            val pill = TextView(context).apply {
                text = light.text
                textSize = 9f
                setTextColor(Color.WHITE)
                setPadding(pad, 0, pad, 0)
                background = GradientDrawable().apply {
                    cornerRadius = DensityUtils.dpToPx(6f).toFloat()
                    setColor(light.color)
                }
            }
            addView(pill, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = pad })
        }
    }
}
