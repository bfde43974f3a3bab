package com.lorrenia.quasato.online.bean

/** Reply of the online API's rp envelop config response call: its error code and message. */
class RpEnvelopConfigResponse : BaseResponseBean<Any>()
