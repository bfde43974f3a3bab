package com.lorrenia.quasato.general.bean

/** A page of songs (ApiService jukebox and song lists); no caller reads its fields yet. */
class SongList
