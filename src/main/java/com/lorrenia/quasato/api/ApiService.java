/*
 * Retrofit endpoints of the general API, each returning an RxJava Observable that sends its
 * request only when subscribed. Paths are relative to the base URL the client was built with,
 * except in refreshNewUserGreeting, where the @Url argument replaces that URL. The location and
 * device objects go out as request bodies through the client's converter, while registerPush sends
 * a form field instead.
 */
package com.lorrenia.quasato.api;

import com.lorrenia.framework.network.model.UploadResponse;
import com.lorrenia.quasato.bean.ContentConfigBean;
import com.lorrenia.quasato.bean.HashtagListBean;
import com.lorrenia.quasato.bean.LocationBean;
import com.lorrenia.quasato.bean.PurseBean;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.user.model.DeviceRequest;
import com.lorrenia.voicex.bean.GreetingItemResponse;

import io.reactivex.Observable;
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's general API (ApiClient): greeting, me-tab data, location upload, logout, and what is
 * fetched on login (content config, hot hashtags, purse, push registration).
 */
public interface ApiService {

    @GET("users/greeting/new-user")
    Observable<GreetingItemResponse> getNewUserGreeting();

    /** callback: the next-greeting URL the previous greeting carried. */
    @GET
    Observable<GreetingItemResponse> refreshNewUserGreeting(@Url String callback);

    @GET("users/me/tab")
    Observable<UserProfileBean> getMeTabFollowData();

    /**
     * propsId fills the {id} path segment, so 42 requests props/42.
     */
    @GET("props/{id}")
    Observable<RecordingVideoDetailResponseModel> getPropsDetail(@Path("id") long propsId);

    @POST("users/location")
    Observable<UploadResponse> uploadUserLocation(@Body LocationBean location);

    /**
     * The sid, token and user_id values go in the query string, and the device description travels
     * separately as the request body.
     */
    @POST("users/logout")
    Observable<UploadResponse> logout(@Query("sid") String sid, @Query("token") String token,
                                      @Query("user_id") String userId, @Body DeviceRequest device);

    /**
     * ContentConfigManager passes a ConfigTrigger value here, so APP_START requests
     * config/content?trigger=app_start.
     */
    @GET("config/content")
    Observable<ContentConfigBean> getContentConfig(@Query("trigger") String trigger);

    @GET("hashtags/hot")
    Observable<HashtagListBean> getHotHashtags();

    @GET("users/purse")
    Observable<PurseBean> getPurse();

    @FormUrlEncoded
    @POST("push/register")
    Observable<UploadResponse> registerPush(@Field("device_id") String deviceId);
}
