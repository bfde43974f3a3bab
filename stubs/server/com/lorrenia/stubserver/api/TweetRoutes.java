package com.lorrenia.stubserver.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP API stand-in, reposts: POST tweets/{tweet_id}/repost reposts a tweet of {@link #tweets}
 * (unknown: 404) as a new tweet of type "repost" wrapping it; POST recordings/{record_id}/repost
 * (form field tweet_id) posts a recording as a new tweet of type "record". Each new tweet goes into
 * {@link #tweets} and into the caller's feed, and is the answer.
 */
public class TweetRoutes implements ApiStubServer.Routes {

    /** Tweets by id, each as the app reads it (id, tweet_type, repost, grade, ...). */
    public final Map<String, Map<String, Object>> tweets = new ConcurrentHashMap<>();
    /** user id -> the tweets they posted, newest last. */
    public final Map<String, List<Map<String, Object>>> feeds = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    @Override
    public void register(ApiStubServer s) {
        s.on("POST", "tweets/{tweet_id}/repost", call -> {
            ApiStubServer.User user = call.requireUser();
            Map<String, Object> original = tweets.get(call.param("tweet_id"));
            if (original == null) {
                throw new ApiStubServer.ApiError(404, 404, "no such tweet");
            }
            Map<String, Object> tweet = post(user, "repost");
            tweet.put("repost", original);
            return tweet;
        });

        s.on("POST", "recordings/{record_id}/repost", call -> {
            ApiStubServer.User user = call.requireUser();
            Map<String, Object> tweet = post(user, "record");
            tweet.put("record_id", call.param("record_id"));
            tweet.put("tweet_id", call.param("tweet_id"));
            return tweet;
        });
    }

    private Map<String, Object> post(ApiStubServer.User user, String type) {
        Map<String, Object> tweet = new LinkedHashMap<>();
        tweet.put("id", "t" + nextId.getAndIncrement());
        tweet.put("tweet_type", type);
        tweet.put("user_id", user.userId);
        tweets.put((String) tweet.get("id"), tweet);
        feeds.computeIfAbsent(user.userId, k -> new CopyOnWriteArrayList<>()).add(tweet);
        ApiStubServer.log(user.userId + " posted " + type + " " + tweet.get("id"));
        return tweet;
    }
}
