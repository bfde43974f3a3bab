package com.lorrenia.quasato.controller.player

/** Told when the player's state changes (e.g. the track played to its end). */
interface PlayerStateListener {
    fun onStateChanged()
}
