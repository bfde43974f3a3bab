/*
 * Drives a repost dialog. bind reads the tweet, the recording, the type and the log parameters
 * from data.extras. repost then picks the tweet or the recording endpoint by type, and on success
 * it posts a TweetRepostEvent, shows a toast and dismisses the view. The track methods send
 * analytics events built from tweetId, a container type and the trend-log params.
 */
package com.lorrenia.quasato.detail.presenter.repost

import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.log.param.LogParam
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.contract.repost.DetailDialog
import com.lorrenia.quasato.detail.contract.repost.DetailPresenter
import com.lorrenia.quasato.detail.event.TweetRepostEvent
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.lofter.composer.repost.LofterRepostRepository
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel

import java.util.HashMap

class TweetRepostPresenter(logParam: LogParam) : DetailPresenter(logParam) {

    override var tweet: TweetBean? = null
    override var type: Int? = null
    override var recordings: Recordings? = null
    private var tweetType: String? = null
    override var trendLog: TweetTrendLogBean? = null
    /**
     * Read from the "tweet_id" extra on first access and cached afterwards; it is empty when the
     * extra is missing.
     */
    private val tweetIdLazy = lazy {
        data.extras?.getString("tweet_id") ?: ""
    }
    override val tweetId: String
        get() = tweetIdLazy.value

    override fun bind(dialog: DetailDialog) {
        super.bind(dialog)

        // These fields stay null until bind runs. Bundle.getInt returns 0 for a missing key, so
        // type is null only when extras itself is null.
        tweet = data.extras?.getParcelable("tweet_bean")
        recordings = data.extras?.getParcelable("recording")
        type = data.extras?.getInt("type")
        trendLog = data.extras?.getParcelable("key_tweet_log_params")

        // Example: a tweet of type "repost" whose inner repost has type "text" yields
        // "repost_text". If repost is null, the template produces "repost_null".
        this.tweetType = if (tweet?.tweetType == "repost") {
            "repost_${tweet?.repost?.tweetType}"
        } else {
            tweet?.tweetType
        }
    }

    override fun getContainerType(): String? = this.tweetType

    override fun repost() {
        // type 1 means the content is a recording, anything else reposts the tweet
        if (type != 1) {
            // With no tweet, or if repostTweet returns null, nothing is sent and nothing is shown.
            tweet?.let {
                LofterRepostRepository.repostTweet(it)
                    ?.compose(AsyncSchedulers.applySchedulers())
                    ?.subscribe(object : ApiCallback<TweetBean>() {
                        override fun onRepostDone() {
                        }

                        override fun onSuccess(t: TweetBean?) {
                            onRepostSuccess(t)
                        }

                        override fun onError(code: Int, msg: String?) {
                            // The server's message is preferred; without one, the generic
                            // repost_fail text is shown.
                            if (msg != null) {
                                ToastUtils.show(msg)
                            } else {
                                ToastUtils.show(R.string.repost_fail)
                            }
                        }

                        override fun onNetworkError() {
                            ToastUtils.show(R.string.network_error)
                        }

                        private fun onRepostSuccess(response: TweetBean?) {
                            EventBus.get().post(TweetRepostEvent(tweetId, response))
                            // The tweet path shows R.string.repost, while the recording path below
                            // shows repost_toast_tips.
                            ToastUtils.show(R.string.repost)
                            view?.dismiss()
                        }
                    })
            }
        } else {
            LofterRepostRepository.repostRecording(tweetId, tweetId)?.compose(AsyncSchedulers.applySchedulers())?.subscribe(object : ApiCallback<TweetBean>() {
                override fun onSuccess(t: TweetBean?) {
                    onRepostSuccess(t)
                }

                override fun onError(code: Int, msg: String?) {
                    if (msg != null) {
                        ToastUtils.show(msg)
                    } else {
                        ToastUtils.show(R.string.repost_fail)
                    }
                }

                override fun onNetworkError() {
                    ToastUtils.show(R.string.network_error)
                }

                // Only the recording path logs a "repost" event; the result comes from the
                // callback's isSuccess().
                override fun onRepostDone() {
                    val map = HashMap<String, Any?>()

                    map["sm_id"] = tweetId

                    TweetTrendLogBean.CREATOR.toParams(map, trendLog)

                    // Written after toParams, so "record" replaces any container_type that
                    // toParams may have put in the map.
                    map["container_type"] = "record"
                    if (isSuccess()) {
                        map["result"] = "success"
                    } else {
                        map["result"] = "failed"
                    }
                    AnalyticsTracker.get().logEvent(logParams.page, "repost", logParams.source, map)
                }

                private fun onRepostSuccess(response: TweetBean?) {
                    EventBus.get().post(TweetRepostEvent(tweetId, response))
                    ToastUtils.show(R.string.repost_toast_tips)
                    view?.dismiss()
                }

            })
        }
    }

    override fun trackRepostComment() {
        val map = HashMap<String, Any?>()

        map["sm_id"] = tweetId
        // When the container type is null, it falls back to "sm". Here it is set before toParams,
        // so a container_type written by toParams would win.
        map["container_type"] = this.tweetType ?: "sm"

        TweetTrendLogBean.CREATOR.toParams(map, this.trendLog)

        AnalyticsTracker.get().logEvent(logParams.page, "repost_comment", logParams.source, map)
    }

    override fun trackShare() {
        val map = HashMap<String, Any?>()
        map["sm_id"] = tweetId

        // Shares of recordings (type 1) always log "record"; other shares use the derived type or
        // "sm".
        if (type != 1) {
            map["container_type"] = this.tweetType ?: "sm"
        } else {
            map["container_type"] = "record"
        }

        TweetTrendLogBean.CREATOR.toParams(map, this.trendLog)

        AnalyticsTracker.get().logEvent(logParams.page, "share", logParams.source, map)
    }

    override fun trackFastRepost() {
        val map = HashMap<String, Any?>()

        map["sm_id"] = tweetId
        // tweet may be null, in which case a null grade is passed.
        map["adult_content"] = BaseUserModel.CREATOR.getAdultContentLogType(tweet?.grade)
        TweetTrendLogBean.CREATOR.toParams(map, this.trendLog)
        // Set after toParams, like the recording repost log, so this value takes precedence.
        map["container_type"] = this.tweetType ?: "sm"

        AnalyticsTracker.get().logEvent(logParams.page, "fast_repost", logParams.source, map)
    }

}
