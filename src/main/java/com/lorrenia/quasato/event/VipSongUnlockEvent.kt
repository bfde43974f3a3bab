package com.lorrenia.quasato.event

/** A VIP song was unlocked for the user; lists mark the song with [songId]. */
class VipSongUnlockEvent(val songId: String?)
