/*
 * Makes web addresses in a text tappable and opens them with a view intent. createSpannable finds
 * each match of the platform's web-URL pattern and gives it a LinkSpan. A tap on that span goes
 * through openUri, and the span sets its own text color and pressed background.
 */
package com.lorrenia.framework.link

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View

/**
 * Links in chat text: the web addresses of a text become tappable spans that open them.
 */
object TextHelper {

    @JvmStatic
    fun createSpannable(content: String, context: Context, normalColor: Int, pressedColor: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder(content)
        val matcher = Patterns.WEB_URL.matcher(content)
        while (matcher.find()) {
            val url = matcher.group()
            val uri = Uri.parse(if (url.contains("://")) url else "http://$url")
            // With exclusive-exclusive flags, text typed just before or after a match stays out of
            // its link.
            builder.setSpan(LinkSpan(context, uri, normalColor, pressedColor), matcher.start(), matcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    @JvmStatic
    fun openUri(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // A context that is not an activity, such as the application, needs the new-task flag to
        // start an activity.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no app handles the URI, only the stack trace is printed and the tap does nothing.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /** Drawn in normalColor, on a pressedColor background while its view is pressed. */
    private class LinkSpan(private val context: Context, private val uri: Uri,
                           private val normalColor: Int, private val pressedColor: Int) : ClickableSpan() {

        override fun onClick(widget: View) {
            openUri(context, uri)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = normalColor
            // The background is pressedColor only while the drawable state holds state_pressed; 0
            // clears it otherwise.
            ds.bgColor = if (ds.drawableState?.contains(android.R.attr.state_pressed) == true) pressedColor else 0
            ds.isUnderlineText = false
        }
    }
}
