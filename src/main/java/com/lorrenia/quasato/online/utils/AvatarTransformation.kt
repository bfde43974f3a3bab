package com.lorrenia.quasato.online.utils

import com.lorrenia.quasato.online.transform.RoundCornerTransformation

/** An avatar shape: the picture rounded by the radius in pixels. */
class AvatarTransformation(radius: Int) : RoundCornerTransformation(radius)
