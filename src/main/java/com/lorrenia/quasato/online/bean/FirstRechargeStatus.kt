package com.lorrenia.quasato.online.bean

/** Reply of the online API's first recharge status call: its error code and message. */
class FirstRechargeStatus : BaseResponseBean<Any>()
