/*
 * Shared stateless dialog button listener that only dismisses the dialog, whichever button was
 * pressed.
 */
package com.lorrenia.ktvlib.fragment

import android.content.DialogInterface

object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
