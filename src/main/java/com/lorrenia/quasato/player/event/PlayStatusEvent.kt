package com.lorrenia.quasato.player.event

/** The player started or paused (playing tells which). */
class PlayStatusEvent(val playing: Boolean)
