package com.lorrenia.livelib.network;

import com.lorrenia.quasato.general.bean.UserProfileBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The live room's API: a user's profile. */
public interface LiveApiService {

    @GET("users/profile/{user_id}")
    Observable<UserProfileBean> getUserProfile(@Path("user_id") String userId);
}
