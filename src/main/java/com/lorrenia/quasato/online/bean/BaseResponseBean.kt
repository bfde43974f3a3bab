package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/** The common reply envelope of the party API: error code (0 = success), message and data. */
open class BaseResponseBean<T> {
    @SerializedName("dm_error")
    var dm_error: Int = 0
    @SerializedName("error_msg")
    var errorMsg: String? = null
    @SerializedName("data")
    var data: T? = null

    val isSuccess: Boolean
        get() = dm_error == 0
}
