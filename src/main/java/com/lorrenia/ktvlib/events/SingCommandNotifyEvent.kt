/*
 * Event wrapping one private Int status, compared by value as a data class.
 */
package com.lorrenia.ktvlib.events

data class SingCommandNotifyEvent(private val status: Int)
