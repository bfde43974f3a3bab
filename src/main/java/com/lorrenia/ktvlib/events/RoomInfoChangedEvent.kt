/*
 * Event pairing a Long id, a nullable RoomBean and an Int type.
 */
package com.lorrenia.ktvlib.events

import com.lorrenia.quasato.ktv.bean.RoomBean

data class RoomInfoChangedEvent(val id: Long, val room: RoomBean?, val type: Int){
    companion object
}
