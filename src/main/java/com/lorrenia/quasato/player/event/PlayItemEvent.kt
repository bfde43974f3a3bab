package com.lorrenia.quasato.player.event

import com.lorrenia.quasato.player.PlayerHelper

/** The player was given a new item to play. */
class PlayItemEvent(val item: PlayerHelper.PlayItem)
