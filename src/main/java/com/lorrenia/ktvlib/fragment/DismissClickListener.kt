/*
 * Dialog button listener that dismisses the dialog, whichever button was pressed.
 */
package com.lorrenia.ktvlib.fragment

import android.content.DialogInterface

private object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
