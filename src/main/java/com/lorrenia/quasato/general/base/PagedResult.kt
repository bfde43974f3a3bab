package com.lorrenia.quasato.general.base

import com.google.gson.annotations.SerializedName

/**
 * One page of a list: the rows and the callback (the next page's URL; empty on the last page).
 */
class PagedResult<T> {
    @SerializedName("list")
    var list: List<T>? = null
    @SerializedName("callback")
    var callback: String? = null
}
