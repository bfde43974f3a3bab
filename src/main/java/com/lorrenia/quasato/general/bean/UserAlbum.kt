package com.lorrenia.quasato.general.bean

/** A room's photo album (ApiService.getKtvRoomAlbum); no caller reads its fields yet. */
class UserAlbum
