package com.lorrenia.quasato.ktv.bean

/** The room's level experience grew ("room_level_exp" broadcast). */
class RoomExpIncBean
