package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/** The user's content config: the content languages and the feature switches the server sets. */
class ContentConfigBean {
    @SerializedName("content_languages")
    var contentLanguages: List<String>? = null

    @SerializedName("switches")
    var switches: Map<String, Boolean>? = null
}
