/*
 * Dialog button listener that dismisses the dialog first, then runs the optional action if one was
 * given.
 */
package com.lorrenia.ktvlib.fragment

import android.content.DialogInterface

class ClickDismissListener(val action : Runnable?) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        action?.run()
    }
}
