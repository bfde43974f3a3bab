package com.lorrenia.common.utils.ninepatch

/** One stretchable range of a nine-patch, from start (inclusive) to stop (exclusive), in pixels. */
class Div(var start: Int, var stop: Int)
