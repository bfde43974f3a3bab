package com.lorrenia.quasato.purchase.user

import com.lorrenia.quasato.user.UserManager

/** The user a purchase is made for (the logged-in user; empty when logged out). */
object PurchaseUserHelper {
    @JvmStatic
    fun userId(): String = UserManager.userId ?: ""
}
