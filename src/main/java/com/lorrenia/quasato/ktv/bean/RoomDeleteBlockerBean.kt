package com.lorrenia.quasato.ktv.bean

/** Body of the party API's unblock of a room user. */
class RoomDeleteBlockerBean
