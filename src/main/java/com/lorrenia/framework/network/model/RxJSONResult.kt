package com.lorrenia.framework.network.model

/** The app's answer envelope: {dm_error, error_msg, data}. */
class RxJSONResult<T> {
    var dm_error: Int = 0
    var error_msg: String? = null
    var data: T? = null
}
