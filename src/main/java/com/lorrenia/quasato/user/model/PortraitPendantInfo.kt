package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** The decoration drawn around a user's avatar: a still image (url) or an animation (webpRes). */
class PortraitPendantInfo {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("webp_res")
    var webpRes: WebpRes? = null

    class WebpRes {
        @SerializedName("small_res")
        var smallRes: String? = null

        @SerializedName("big_res")
        var bigRes: String? = null
    }
}
