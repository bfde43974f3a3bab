package com.lorrenia.quasato.general.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/** A check box whose taps can be refused: the limit listener decides whether a toggle happens. */
class InterceptableCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = androidx.appcompat.R.attr.checkboxStyle) :
    AppCompatCheckBox(context, attrs, defStyle) {

    interface OnCheckLimitListener {
        /** Whether the box may turn to [checked]. */
        fun canCheck(checked: Boolean): Boolean
    }

    private var limitListener: OnCheckLimitListener? = null

    fun setOnCheckLimitListener(listener: OnCheckLimitListener?) {
        limitListener = listener
    }

    /** A user's toggle; refused by the limit listener, the box stays as it is. */
    override fun toggle() {
        if (limitListener?.canCheck(!isChecked) == false) return
        super.toggle()
    }
}
