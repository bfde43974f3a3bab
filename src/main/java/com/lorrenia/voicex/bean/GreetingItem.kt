package com.lorrenia.voicex.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

/**
 * A suggested user for a new user to greet, with the greeting text; isSelected is the picker's
 * own state.
 */
class GreetingItem {
    @SerializedName("user")
    var user: UserModel? = null

    @SerializedName("greeting")
    var greeting: String? = null

    @Transient
    var isSelected: Boolean = false
}
