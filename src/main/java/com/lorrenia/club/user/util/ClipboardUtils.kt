/*
 * Copies text to the system clipboard as plain text under the label "text".
 */
package com.lorrenia.club.user.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {

    fun copy(context: Context, text: String?) {
        // Nothing is copied if the clipboard service is not a ClipboardManager, and null text is
        // copied as an empty string.
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
