package com.lorrenia.quasato.general.bean.tweet

/** The played time of a cover sent by ApiService.reportCoverPlayDuration; no caller builds one yet. */
class CoverPlayReportBean
