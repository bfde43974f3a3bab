package com.lorrenia.quasato.detail.contract.repost

import android.content.Intent
import com.lorrenia.framework.log.param.LogParam
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * The logic behind a [DetailDialog]: what it shows (a tweet or a recording, read from the dialog's
 * data in [bind]), the repost, and the analytics of its actions, logged with [logParams].
 */
abstract class DetailPresenter(val logParams: LogParam) {

    /** The bound dialog; null before [bind]. */
    var view: DetailDialog? = null
        private set

    /** The dialog's data (its extras name the content); empty before [bind]. */
    var data: Intent = Intent()
        private set

    abstract var tweet: TweetBean?
    abstract var type: Int?
    abstract var recordings: Recordings?
    abstract var trendLog: TweetTrendLogBean?
    abstract val tweetId: String

    open fun bind(dialog: DetailDialog) {
        view = dialog
        data = dialog.data
    }

    abstract fun getContainerType(): String?

    abstract fun repost()

    abstract fun trackRepostComment()

    abstract fun trackShare()

    abstract fun trackFastRepost()
}
