package com.lorrenia.framework.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.lorrenia.framework.App

/** Short toasts from any thread; debug messages only in debuggable builds. */
object ToastUtils {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(text: String?) {
        if (text.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) Toast.makeText(App.INSTANCE, text, Toast.LENGTH_SHORT).show()
        else main.post { Toast.makeText(App.INSTANCE, text, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun show(resId: Int) = show(App.INSTANCE.getString(resId))

    @JvmStatic
    fun showToast(text: String?) = show(text)

    @JvmStatic
    fun showDebugMessage(text: String?) {
        if (DeviceUtils.isDebugBuild()) show(text)
    }
}
