package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/** The hot hashtags, most used first. */
class HashtagListBean {
    @SerializedName("hashtags")
    var hashtags: List<String>? = null
}
