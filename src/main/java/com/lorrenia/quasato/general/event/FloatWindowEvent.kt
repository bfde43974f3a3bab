package com.lorrenia.quasato.general.event

/** Posted to the room's float window: type 2 keeps it running, any other type closes it. */
class FloatWindowEvent(val type: Int)
