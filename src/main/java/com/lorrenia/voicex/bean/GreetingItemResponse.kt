package com.lorrenia.voicex.bean

import com.google.gson.annotations.SerializedName

/**
 * One page of greeting suggestions; callback is the URL of the next page (empty: no more).
 */
class GreetingItemResponse {
    @SerializedName("items")
    var items: List<GreetingItem>? = null

    @SerializedName("callback")
    var callback: String? = null
}
