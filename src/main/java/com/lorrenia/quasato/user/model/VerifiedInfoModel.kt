package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** A user's verified mark; verifiedType 0 is none. */
class VerifiedInfoModel {
    @SerializedName("verified_type")
    var verifiedType: Int = 0
}
