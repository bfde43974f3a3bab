package com.lorrenia.ktvlib.network

/** A failed room request: the gateway's status code and message. */
class ApiException @JvmOverloads constructor(
    @JvmField val errCode: Int,
    @JvmField val errMsg: String?,
    /** What the request was made with, when the caller keeps it. */
    @JvmField val requestArg: Int = 0
) : Exception(errMsg) {
    constructor(requestArg: Int, errCode: Int, errMsg: String?) : this(errCode, errMsg, requestArg)
}
