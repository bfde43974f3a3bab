package com.lorrenia.quasato.detail.event

import com.lorrenia.quasato.general.bean.tweet.TweetBean

/** A tweet or recording (tweetId) was reposted; tweet is the new repost as the server returned it. */
class TweetRepostEvent(val tweetId: String, val tweet: TweetBean?)
