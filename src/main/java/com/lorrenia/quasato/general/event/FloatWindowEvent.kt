package com.lorrenia.quasato.general.event

/** Posted on the event bus about the floating room window; type 2 keeps a shown window, any other closes it. */
class FloatWindowEvent(val type: Int)
