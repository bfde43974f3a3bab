package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** A noble user's badge image. */
class NobleUserModel {
    @SerializedName("noble_image")
    var nobleImage: String? = null
}
