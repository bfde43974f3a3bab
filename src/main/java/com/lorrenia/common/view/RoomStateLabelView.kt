package com.lorrenia.common.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.DensityUtils

/**
 * The "in a room" pill next to a user: one label per room type ("ktv", "live", anything else
 * reads as a party room); it may pulse once when first shown.
 */
class RoomStateLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyle) {

    /** The shown room type, null when cleared. */
    var state: String? = null
        private set

    init {
        gravity = Gravity.CENTER
        textSize = 10f
        setTextColor(Color.WHITE)
        val h = DensityUtils.dpToPx(6f)
        setPadding(h, DensityUtils.dpToPx(1f), h, DensityUtils.dpToPx(1f))
        background = GradientDrawable().apply {
            cornerRadius = DensityUtils.dpToPx(8f).toFloat()
            setColor(Color.parseColor("#FFFF5C8D"))
        }
    }

    /** Shows the label of [type]; [animate] pulses it once. */
    fun setState(type: String, animate: Boolean) {
        state = type
        text = when (type.lowercase()) {
            "ktv" -> R.string.common_room_state_ktv
            "live" -> R.string.common_room_state_live
            else -> R.string.common_room_state_party
        }.let { context.getString(it) }
        visibility = View.VISIBLE
        if (animate) {
            ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.15f, 1f).apply {
                duration = 600
                repeatCount = 0
                repeatMode = ValueAnimator.RESTART
                start()
            }
        }
    }

    /** As [setState]; an empty type clears the label. */
    fun setRoomState(type: String?, animate: Boolean) {
        if (type.isNullOrEmpty()) clearState() else setState(type, animate)
    }

    fun clearState() {
        state = null
        text = ""
        visibility = View.GONE
    }
}
