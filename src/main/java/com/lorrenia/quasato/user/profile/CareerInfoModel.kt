package com.lorrenia.quasato.user.profile

import com.google.gson.annotations.SerializedName

/** One job of a user's profile. */
class CareerInfoModel {
    @SerializedName("company")
    var company: String? = null
}
