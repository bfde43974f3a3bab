package com.lorrenia.photoalbum.internal.model

/**
 * Why an item cannot be picked: the form it is shown in and the message to show.
 */
class IncapableCause(val form: Int, val message: String)
