/*
 * Message-only banner on BasePopupWindow that fills its text view and shows itself, hiding after
 * 3000 ms by default.
 */
package com.lorrenia.quasato.general.popup

import android.content.Context
import android.widget.TextView
import com.lorrenia.quasato.general.R

class WarningPopupWindow(context: Context, listener: BasePopupWindow.PopupListener? = null) : BasePopupWindow(context, listener) {

    private val txtMessage by lazy { contentView.findViewById<TextView>(R.id.txt_message) }

    override fun getLayoutId(): Int = R.layout.general_popwindow_warning

    fun showMessage(message: String, dismissDelay: Long = 3000) {

        txtMessage.text = message
        show(dismissDelay)
    }
}
