package com.lorrenia.framework.network.model

import com.google.gson.annotations.SerializedName

/** The app's answer envelope: {dm_error, error_msg, data}. */
class RxJSONResult<T> {
    @SerializedName("dm_error")
    var dmError: Int = 0

    @SerializedName("error_msg")
    var errorMsg: String? = null

    @SerializedName("data")
    var data: T? = null
}
