package com.lorrenia.quasato.player

import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/** What a play carries for analytics: where it was started from, and the trend origin if any. */
class PlayExtras private constructor(val log: LogRecordBean?) {
    private var trendLog: TweetTrendLogBean? = null

    fun setTrendLog(trendLog: TweetTrendLogBean?) {
        this.trendLog = trendLog
    }

    fun getTrendLog(): TweetTrendLogBean? = trendLog

    companion object {
        @JvmStatic
        fun fromLog(log: LogRecordBean?): PlayExtras = PlayExtras(log)
    }
}
