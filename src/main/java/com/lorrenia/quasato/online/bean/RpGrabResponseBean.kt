package com.lorrenia.quasato.online.bean

/** Reply of the online API's rp grab response bean call: its error code and message. */
class RpGrabResponseBean : BaseResponseBean<Any>()
