package com.lorrenia.quasato.online.bean

/** Reply of the online API's rp response bean call: its error code and message. */
class RpResponseBean : BaseResponseBean<Any>()
