package com.lorrenia.quasato.online.util

import com.lorrenia.quasato.online.transform.RoundCornerTransformation

/** A round picture of the diameter in pixels. */
class CircleTransformation(size: Int) : RoundCornerTransformation(size / 2)
