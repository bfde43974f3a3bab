package com.lorrenia.framework.network.model

/** The answer of a call that only reports its outcome: {dm_error, error_msg}. */
open class UploadResponse {
    var dm_error: Int = 0
    var error_msg: String? = null
}
