package com.lorrenia.quasato.user.network;

import com.lorrenia.quasato.user.model.FollowListModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/** The current user's friends (mutual follows); getMoreFriends takes the next-page URL. */
public interface FriendApiService {

    @GET("users/friends")
    Observable<FollowListModel> getFriends();

    @GET
    Observable<FollowListModel> getMoreFriends(@Url String url);
}
