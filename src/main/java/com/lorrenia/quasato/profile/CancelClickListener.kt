/*
 * A View click listener that cancels the dialog it was given.
 */
package com.lorrenia.quasato.profile

import android.view.View

internal class CancelClickListener(private val dialog: androidx.appcompat.app.AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
