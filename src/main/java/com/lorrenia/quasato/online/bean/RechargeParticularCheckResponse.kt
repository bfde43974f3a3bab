package com.lorrenia.quasato.online.bean

/** Reply of the online API's recharge particular check response call: its error code and message. */
class RechargeParticularCheckResponse : BaseResponseBean<Any>()
