package com.lorrenia.quasato.ktv.bean

/** The room's voice engine changed: the engine name to switch to. */
class StreamTypeChangedBean {
    var streamType: String = ""
}
