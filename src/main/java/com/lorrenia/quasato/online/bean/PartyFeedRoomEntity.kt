package com.lorrenia.quasato.online.bean

/** Reply of the party API's room feed. */
class PartyFeedRoomEntity
