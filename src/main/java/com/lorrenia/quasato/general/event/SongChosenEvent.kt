package com.lorrenia.quasato.general.event

import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.quasato.general.bean.SMMediaBean

/** Posted on the event bus when a song is picked for the room, with the page it was picked from. */
class SongChosenEvent(val song: SMMediaBean?, val log: LogRecordBean)
