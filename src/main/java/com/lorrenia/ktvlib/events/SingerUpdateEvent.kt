/*
 * Event carrying an Int status and an Int time, compared by value.
 */
package com.lorrenia.ktvlib.events

data class SingerUpdateEvent(val status: Int, val time: Int)
