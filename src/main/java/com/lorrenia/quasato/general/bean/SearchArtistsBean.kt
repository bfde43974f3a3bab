package com.lorrenia.quasato.general.bean

/** The room artist search (ApiService.searchKtvArtists); no caller reads its fields yet. */
class SearchArtistsBean
