package com.lorrenia.quasato.general.bean

/** The room song search (ApiService.ktvSearchSongs); no caller reads its fields yet. */
class SearchSongsBean
