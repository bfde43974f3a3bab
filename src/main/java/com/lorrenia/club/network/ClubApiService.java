/*
 * Declares the club endpoints as Retrofit methods returning Observables. Each list call has a
 * first-page form with a fixed relative path and a follow-up form that takes a full URL, so paging
 * follows server-supplied links rather than page numbers.
 */
package com.lorrenia.club.network;

import com.lorrenia.club.bean.ClubFollowResponseModel;
import com.lorrenia.club.bean.ClubMessagesRspModel;
import com.lorrenia.club.bean.ClubShareInfoMode;
import com.lorrenia.club.room.bean.ClubCreateRoomBeanRequest;
import com.lorrenia.club.room.bean.ClubCreateRoomResponse;
import com.lorrenia.quasato.general.base.PagedResult;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The club API (the application component's httpClient). A "More" call takes the callback (the
 * next-page URL) that the previous page carried.
 */
public interface ClubApiService {

    /**
     * Returns the users that uid follows.
     */
    @GET("club/users/{uid}/following")
    Observable<ClubFollowResponseModel> getFollowingList(@Path("uid") String uid);

    /**
     * Despite the method name, this returns the followers of uid.
     */
    @GET("club/users/{uid}/followers")
    Observable<ClubFollowResponseModel> getUserFollowList(@Path("uid") String uid);

    @GET
    Observable<ClubFollowResponseModel> getFollowingListMore(@Url String callback);

    @GET
    Observable<ClubFollowResponseModel> getUserFollowListMore(@Url String callback);

    @GET("club/messages")
    Observable<ClubMessagesRspModel> getClubMessages();

    @GET
    Observable<ClubMessagesRspModel> getMoreClubMessages(@Url String callback);

    @GET("club/share-info")
    Observable<ClubShareInfoMode> getClubShareInfo();

    /**
     * The request object is serialized as the POST body; see ClubCreateRoomBeanRequest for its
     * JSON field names.
     */
    @POST("club/rooms")
    Observable<ClubCreateRoomResponse> createClubRoom(@Body ClubCreateRoomBeanRequest request);

    @GET("club/feed")
    Observable<com.lorrenia.club.bean.ClubFeedResponseModel> getClubFeed();

    @GET
    Observable<com.lorrenia.club.bean.ClubFeedResponseModel> getMoreClubFeed(@Url String callback);

    @GET("club/system/unread")
    Observable<com.lorrenia.club.bean.ClubSystemUnreadModel> getClubSystemUnread();

    @GET("club/users/{uid}/profile")
    Observable<UserModel> getClubUserProfile(@Path("uid") String uid);

    /**
     * Retrofit URL-encodes the keyword as a query parameter.
     */
    @GET("club/users/search")
    Observable<PagedResult<UserModel>> searchClubUser(@Query("keyword") String keyword);

    /**
     * Continues a search through the next-page URL of the previous PagedResult.
     */
    @GET
    Observable<PagedResult<UserModel>> searchMoreClubUser(@Url String callback);
}
