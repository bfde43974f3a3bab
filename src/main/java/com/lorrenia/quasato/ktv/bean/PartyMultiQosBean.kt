package com.lorrenia.quasato.ktv.bean

/** The stream quality samples of one remote user: how many, and the summed delay and buffer. */
class PartyMultiQosBean(var uid: Long = 0) {
    var count: Int = 0
    var delay: Long = 0
    var duration: Long = 0
}
