package com.lorrenia.framework.utils.keyboard

import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.lorrenia.framework.App

/**
 * Shows and hides the soft keyboard for a view.
 */
object KeyboardUtils {

    private fun imm(): InputMethodManager? = App.INSTANCE.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        imm()?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        hideSoftInputByToken(view.windowToken)
    }

    @JvmStatic
    fun hideSoftInputByToken(token: IBinder?) {
        if (token != null) imm()?.hideSoftInputFromWindow(token, 0)
    }

    @JvmStatic
    fun show(view: View) = showKeyboard(view)

    @JvmStatic
    fun hide(view: View) = hideKeyboard(view)

    @JvmStatic
    fun showSoftInput(view: View) = showKeyboard(view)

    @JvmStatic
    fun hideSoftInput(view: View) = hideKeyboard(view)
}
