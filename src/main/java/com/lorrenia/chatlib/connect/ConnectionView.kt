package com.lorrenia.chatlib.connect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.chatlib.R

/**
 * The overlay of a chat screen while the connection is down: it takes every touch, tells the
 * error code, and offers a button to connect again.
 */
class ConnectionView(context: Context) : FrameLayout(context) {
    private val tvErrorCode: TextView
    private val btnConnect: View

    init {
        LayoutInflater.from(context).inflate(R.layout.chatlib_view_connection, this, true)
        tvErrorCode = findViewById(R.id.chatlib_tv_error_code)
        btnConnect = findViewById(R.id.chatlib_btn_reconnect)
        isClickable = true
    }

    fun setOnConnectButtonClickListener(listener: View.OnClickListener?) {
        btnConnect.setOnClickListener(listener)
    }

    fun setErrorCode(code: Int) {
        tvErrorCode.text = context.getString(R.string.chatlib_connection_error_code, code)
        tvErrorCode.visibility = if (code == 0) View.GONE else View.VISIBLE
    }
}
