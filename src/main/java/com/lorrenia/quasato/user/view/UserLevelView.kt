/*
 * Shows a user's level as a small centred white pill; each assignment to userLevel rebuilds the
 * text from a format string and hides the view for zero or negative levels.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.lorrenia.quasato.user.R

/** The "Lv.N" pill beside a user's name; hidden for level 0. */
class UserLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var userLevel: Int = 0
        /**
         * The JVM name keeps this setter from clashing with setUserLevel below, which would
         * otherwise share its Java signature.
         */
        @JvmName("updateUserLevel") set(value) {
            field = value
            text = context.getString(R.string.voicex_user_level, value)
            visibility = if (value > 0) VISIBLE else GONE
        }

    fun setUserLevel(level: Int) {
        userLevel = level
    }

    init {
        gravity = Gravity.CENTER
        textSize = 11f
        setTextColor(0xFFFFFFFF.toInt())
        setBackgroundResource(R.drawable.voicex_user_level_bg)
        setPadding(12, 2, 12, 2)
        // Runs the setter once so a new view starts hidden.
        userLevel = 0
    }
}
