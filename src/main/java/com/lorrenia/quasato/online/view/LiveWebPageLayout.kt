/*
 * Adds one full-size WebView with JavaScript on, made only on the first call, and reuses it for
 * each later URL while making the layout visible.
 */
package com.lorrenia.quasato.online.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager

/** A web page shown over the room (activity pages the room links to). */
class LiveWebPageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun loadUrl(url: String?, fragmentManager: FragmentManager?) {
        // A null or empty URL leaves the layout as it was, shown or hidden.
        if (url.isNullOrEmpty()) return
        val view = webView ?: WebView(context).also {
            it.settings.javaScriptEnabled = true
            // A plain WebViewClient makes link navigation load inside this view instead of leaving
            // for another app.
            it.webViewClient = WebViewClient()
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            webView = it
        }
        visibility = VISIBLE
        view.loadUrl(url)
    }
}
