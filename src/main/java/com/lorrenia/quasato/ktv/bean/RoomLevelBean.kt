package com.lorrenia.quasato.ktv.bean

/** Reply of the party API's room level. */
class RoomLevelBean
