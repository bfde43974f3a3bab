package com.lorrenia.framework.utils.keyboard

import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard. */
object KeyboardUtils {
    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        imm(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        imm(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic fun show(view: View?) = showKeyboard(view)
    @JvmStatic fun hide(view: View?) = hideKeyboard(view)
    @JvmStatic fun showSoftInput(view: View?) = showKeyboard(view)
    @JvmStatic fun hideSoftInput(view: View?) = hideKeyboard(view)

    @JvmStatic
    fun hideSoftInputByToken(token: IBinder?) {
        token ?: return
        imm(com.lorrenia.framework.App.INSTANCE).hideSoftInputFromWindow(token, 0)
    }
}
