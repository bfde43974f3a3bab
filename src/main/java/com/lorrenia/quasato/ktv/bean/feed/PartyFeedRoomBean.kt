package com.lorrenia.quasato.ktv.bean.feed

/** A room of the party feed. */
class PartyFeedRoomBean
