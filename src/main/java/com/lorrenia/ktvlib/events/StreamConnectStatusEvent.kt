/*
 * Event pairing a room's Long id with a waiting flag, compared by value.
 */
package com.lorrenia.ktvlib.events

data class StreamConnectStatusEvent(val roomId : Long, val waiting : Boolean)
