package com.lorrenia.quasato.general.bean

/** The room song search over songs and artists (ApiService.searchKtvAll); no caller reads its fields yet. */
class SearchAllBean
