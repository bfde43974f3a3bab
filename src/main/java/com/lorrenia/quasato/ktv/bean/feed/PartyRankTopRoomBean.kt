package com.lorrenia.quasato.ktv.bean.feed

/** Reply of the party API's top-ranked room. */
class PartyRankTopRoomBean
