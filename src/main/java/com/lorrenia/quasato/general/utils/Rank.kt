package com.lorrenia.quasato.general.utils

/** A recording's rank from its grade text: the number it holds, or -1 when it holds none. */
fun String?.parseRank(): Int = this?.trim()?.toIntOrNull() ?: -1
