/*
 * Builds a Retrofit service for two repost endpoints on first use. Its static calls return that
 * service's Observable as is, with no threading added.
 */
package com.lorrenia.quasato.lofter.composer.repost

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/** Reposts a tweet or a recording to the current user's feed; the answer is the new repost tweet. */
object LofterRepostRepository {

    internal interface RepostApi {
        @POST("tweets/{tweet_id}/repost")
        fun repostTweet(@Path("tweet_id") tweetId: String): Observable<TweetBean>

        /**
         * This is form-encoded, so the tweet id goes as the tweet_id field in the body while the
         * recording id stays in the path.
         */
        @FormUrlEncoded
        @POST("recordings/{record_id}/repost")
        fun repostRecording(@Path("record_id") recordId: String, @Field("tweet_id") tweetId: String): Observable<TweetBean>
    }

    /**
     * This is created on the first repost call, so App.INSTANCE must be set by then.
     */
    private val api by lazy { NetworkFactory.ServiceFactory(App.INSTANCE).create(RepostApi::class.java) }

    /**
     * A tweet with a null id is passed as an empty path segment.
     */
    @JvmStatic
    fun repostTweet(tweet: TweetBean): Observable<TweetBean> = api.repostTweet(tweet.id ?: "")

    @JvmStatic
    fun repostRecording(recordId: String, tweetId: String): Observable<TweetBean> = api.repostRecording(recordId, tweetId)
}
