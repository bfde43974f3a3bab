package com.lorrenia.quasato.online.danmaku

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Lets the links in a text be tapped while any other touch goes on to the views under the text
 * (a banner's own click): a touch that is on no link is not taken.
 */
class ClickMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false
        }
        val layout = widget.layout ?: return false
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val link = buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull() ?: return false
        if (action == MotionEvent.ACTION_UP) {
            link.onClick(widget)
        }
        return true
    }

    companion object {
        private val sInstance by lazy { ClickMovementMethod() }

        @JvmStatic
        fun getInstance(): ClickMovementMethod = sInstance
    }
}
