/*
 * A dialog click listener that hands its owning ProfileFragment to
 * ProfileFragment.onDialogConfirmed and then cancels the dialog.
 */
package com.lorrenia.quasato.profile

import android.view.View

internal class ConfirmClickListener(private val dialog: androidx.appcompat.app.AlertDialog, private val owner: ProfileFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        ProfileFragment.onDialogConfirmed(owner)
        dialog.cancel()
    }
}
