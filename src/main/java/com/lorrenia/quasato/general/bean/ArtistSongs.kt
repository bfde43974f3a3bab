package com.lorrenia.quasato.general.bean

/** An artist's songs in the room jukebox (ApiService.ktvArtlistSongs); no caller reads its fields yet. */
class ArtistSongs
