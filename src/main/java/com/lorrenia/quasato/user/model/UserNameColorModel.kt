package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** Custom colours of a user's name (used only when both are set). */
class UserNameColorModel {
    @SerializedName("base_color")
    var baseColor: String? = null

    @SerializedName("light_color")
    var lightColor: String? = null
}
