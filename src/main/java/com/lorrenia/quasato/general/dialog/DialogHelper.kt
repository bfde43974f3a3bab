package com.lorrenia.quasato.general.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

/** Builds the app's alert dialogs (not shown yet). */
object DialogHelper {

    /** A dialog that shows [view] as its whole content. */
    @JvmStatic
    fun create(context: Context, view: View, cancelable: Boolean): AlertDialog =
        AlertDialog.Builder(context).setView(view).setCancelable(cancelable).create()

    /** A title/message dialog with one or two buttons; an empty title shows none. */
    @JvmStatic
    @JvmOverloads
    fun create(context: Context?, title: String?, message: String?,
               positive: String?, positiveListener: DialogInterface.OnClickListener?,
               negative: String? = null, negativeListener: DialogInterface.OnClickListener? = null): AlertDialog? {
        context ?: return null
        val builder = AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, positiveListener)
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        if (negative != null) builder.setNegativeButton(negative, negativeListener)
        return builder.create()
    }

    @JvmStatic
    @JvmOverloads
    fun createDialog(context: Context?, title: String?, message: String?,
                     positive: String?, positiveListener: DialogInterface.OnClickListener?,
                     negative: String? = null, negativeListener: DialogInterface.OnClickListener? = null): AlertDialog? =
        create(context, title, message, positive, positiveListener, negative, negativeListener)
}
