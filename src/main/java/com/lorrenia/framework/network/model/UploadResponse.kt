package com.lorrenia.framework.network.model

import com.google.gson.annotations.SerializedName

/** The answer of a call that only reports its outcome: {dm_error, error_msg}. */
open class UploadResponse {
    @SerializedName("dm_error")
    var dmError: Int = 0

    @SerializedName("error_msg")
    var errorMsg: String? = null
}
