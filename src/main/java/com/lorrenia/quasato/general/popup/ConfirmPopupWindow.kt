/*
 * Confirmation banner with a message and up to two buttons, built on BasePopupWindow. The text and
 * button views are found lazily under contentView, which the base constructor has already filled,
 * so the init block can wire both buttons to handleTapOnView. A button tap goes to the listener's
 * onActionTap and otherwise hides the banner after 2000 ms.
 */
package com.lorrenia.quasato.general.popup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lorrenia.quasato.general.R

class ConfirmPopupWindow(context: Context, listener: BasePopupWindow.PopupListener?) : BasePopupWindow(context, listener) {

    private val txtMessage by lazy { contentView.findViewById<TextView>(R.id.txt_message) }
    private val lytAction by lazy { contentView.findViewById<ViewGroup>(R.id.lyt_action) }
    private val btnNegative by lazy { contentView.findViewById<Button>(R.id.btn_negative) }
    private val btnPositive by lazy { contentView.findViewById<Button>(R.id.btn_positive) }

    init {
        btnNegative.setOnClickListener { handleTapOnView(it) }
        btnPositive.setOnClickListener { handleTapOnView(it) }
    }


    override fun getLayoutId(): Int = R.layout.general_popwindow_confirm

    fun showMessage(message: String, negativeText: String? = null, positiveText: String? = null, dismissDelay: Long = 10000) {

        txtMessage.text = message

        btnNegative.text = negativeText
        btnPositive.text = positiveText

        // The row is reset to VISIBLE first so a row hidden by an earlier call reappears. For
        // example, negativeText null with positiveText "OK" shows only the positive button, and
        // both empty hide the whole row.
        lytAction.visibility = View.VISIBLE
        if (negativeText.isNullOrEmpty() && positiveText.isNullOrEmpty()) {
            lytAction.visibility = View.GONE
        } else if (negativeText.isNullOrEmpty()) {
            btnNegative.visibility = View.GONE
            btnPositive.visibility = View.VISIBLE
        } else if (positiveText.isNullOrEmpty()) {
            btnNegative.visibility = View.VISIBLE
            btnPositive.visibility = View.GONE
        } else {
            btnNegative.visibility = View.VISIBLE
            btnPositive.visibility = View.VISIBLE
        }

        show(dismissDelay)
    }
}
