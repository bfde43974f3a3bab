package com.lorrenia.quasato.general.bean

/** A singer's cut of the song time, broadcast to the room as JSON (room message type 3). */
class UserCutSingBean
