package com.lorrenia.ktvlib.contract

import com.lorrenia.quasato.user.model.UserModel

/** The in-room member card: shows a loaded profile, or goes away when it cannot be loaded. */
interface ProfileView {
    fun bindUser(model: UserModel?)

    fun hideProfile()
}
