package com.lorrenia.quasato.player.event

/** The player stopped: the item ended, failed or was let go of. */
class PlayStopEvent
