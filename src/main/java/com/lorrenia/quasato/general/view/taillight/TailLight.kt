package com.lorrenia.quasato.general.view.taillight

/** One small badge after a user's name: its text and background colour. */
data class TailLight(val text: String, val color: Int)
