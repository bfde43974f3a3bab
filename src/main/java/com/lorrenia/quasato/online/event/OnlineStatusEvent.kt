package com.lorrenia.quasato.online.event

/** The result of a share started by the screen whose hash code is [contextHashCode]. */
class OnlineStatusEvent(val contextHashCode: Int?, val statusCode: Int)
