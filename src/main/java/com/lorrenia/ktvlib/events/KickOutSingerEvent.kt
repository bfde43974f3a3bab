/*
 * Event carrying one private Boolean flag, compared by value as a data class.
 */
package com.lorrenia.ktvlib.events

data class KickOutSingerEvent(private val event: Boolean)
