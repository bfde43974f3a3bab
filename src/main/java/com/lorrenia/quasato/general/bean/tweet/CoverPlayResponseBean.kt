package com.lorrenia.quasato.general.bean.tweet

/** The answer of ApiService.reportCoverPlayDuration; no caller reads its fields yet. */
class CoverPlayResponseBean
