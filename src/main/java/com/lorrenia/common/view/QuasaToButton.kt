/*
 * A TextView styled as a pill button. applyStyle rebuilds the rounded background and the text
 * colour from the current ButtonStyle and the clickAble flag, and runs again whenever either
 * changes. The constructor installs a click listener that forwards to ClickListener only while
 * clickAble is true. The view itself stays clickable, so a tap still registers but goes nowhere.
 */
package com.lorrenia.common.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorrenia.framework.utils.DensityUtils

/**
 * A rounded text button. Clicks reach the [ClickListener] only while it is clickable
 * ([setClickAble]); an unclickable button is drawn in its muted style.
 */
class QuasaToButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyle) {

    fun interface ClickListener {
        fun onClick(view: View)
    }

    /** Colours of the enabled and the unclickable button. */
    class ButtonStyle(val backgroundColor: Int, val textColor: Int, val disabledBackgroundColor: Int, val disabledTextColor: Int) {
        companion object {
            @JvmStatic
            fun defaultStyle() = ButtonStyle(Color.parseColor("#FF8153E7"), Color.WHITE, Color.parseColor("#FFE6E7EB"), Color.parseColor("#FF9197A3"))

            @JvmStatic
            fun followStyle() = ButtonStyle(Color.parseColor("#FFF1ECFD"), Color.parseColor("#FF8153E7"), Color.parseColor("#FFF2F3F5"), Color.parseColor("#FF9197A3"))
        }
    }

    private var style = ButtonStyle.defaultStyle()
    private var clickAble = true
    private var listener: ClickListener? = null

    init {
        gravity = Gravity.CENTER
        val padding = DensityUtils.dpToPx(12f)
        // Keeps the vertical padding from the attributes and sets only 12 dp on each side.
        setPadding(padding, paddingTop, padding, paddingBottom)
        // This gate is a plain View click listener, so an outside call to setOnClickListener would
        // replace it and bypass the clickAble check.
        super.setOnClickListener { if (clickAble) listener?.onClick(it) }
        applyStyle()
    }

    fun setStyle(style: ButtonStyle) {
        this.style = style
        applyStyle()
    }

    fun setListener(listener: ClickListener?) {
        this.listener = listener
    }

    fun setClickAble(clickAble: Boolean) {
        // Changes only the colours and the gate. The view's own enabled and clickable states are
        // untouched.
        this.clickAble = clickAble
        applyStyle()
    }

    fun isClickAble(): Boolean = clickAble

    private fun applyStyle() {
        // A new drawable is made on each call, so any change of style or flag replaces the whole
        // background.
        background = GradientDrawable().apply {
            cornerRadius = DensityUtils.dpToPx(16f).toFloat()
            setColor(if (clickAble) style.backgroundColor else style.disabledBackgroundColor)
        }
        setTextColor(if (clickAble) style.textColor else style.disabledTextColor)
    }
}
