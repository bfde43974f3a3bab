package com.lorrenia.quasato.sing.manager

import com.lorrenia.quasato.player.PlayerController

/** The sing tab's playback engine: the app's one recording player. */
object SingManager {

    @JvmStatic
    fun getSingEngine(): PlayerController = PlayerController.get()
}
