package com.lorrenia.quasato.online.util

import com.lorrenia.quasato.online.transform.RoundCornerTransformation

/** A round picture of the diameter in pixels. */
class CircleTransformation(size: Int) : RoundCornerTransformation(size / 2) {
    /** Corner radii one by one (top-left, top-right, bottom-right, bottom-left); the largest rounds all four. */
    constructor(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) :
        this(2 * maxOf(topLeft, topRight, bottomRight, bottomLeft))
}
