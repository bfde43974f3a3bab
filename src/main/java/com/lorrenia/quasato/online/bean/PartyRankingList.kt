package com.lorrenia.quasato.online.bean

/** Reply of the online API's party ranking list call: its error code and message. */
class PartyRankingList : BaseResponseBean<Any>()
