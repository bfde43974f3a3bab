package com.lorrenia.quasato.purchase.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import com.lorrenia.quasato.purchase.R

object PurchaseDialogs {
    /** The store refused the purchase: log in to the store again ([ok]) or close ([cancel]). Not shown yet. */
    @JvmStatic
    fun showPermissionDeniedDialog(activity: Activity, ok: DialogInterface.OnClickListener,
                                   cancel: DialogInterface.OnClickListener): Dialog =
        AlertDialog.Builder(activity)
            .setMessage(R.string.purchase_permission_denied)
            .setPositiveButton(R.string.purchase_login_again, ok)
            .setNegativeButton(R.string.purchase_close, cancel)
            .create()
}
