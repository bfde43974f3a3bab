package com.lorrenia.quasato.purchase.activity.base.throwable

/** The server refused the goods list: this device has paid for too many accounts (dm_error 10511). */
class GoogleDeviceLimitException(val code: Int, message: String?) : Exception(message)
