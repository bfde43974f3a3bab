package com.lorrenia.quasato.user.network;

import com.lorrenia.framework.network.model.RxJSONResult;
import com.lorrenia.framework.network.model.UploadResponse;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.user.model.AvatarModel;
import com.lorrenia.quasato.user.model.EditProfileModel;
import com.lorrenia.quasato.user.model.FollowResponseBean;
import com.lorrenia.quasato.user.model.LoginModel;
import com.lorrenia.quasato.user.model.LoginResultModel;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The user API: the one-time login code, login, a user's profile, profile edit, avatar upload, follow
 * and unfollow.
 */
public interface UserApiService {

    /** Asks the server to send a one-time login code to the phone number (country code first). */
    @FormUrlEncoded
    @POST("users/otp")
    Observable<RxJSONResult<Object>> sendVerifyCode(@Field("phone") String phone);

    @POST("users/login")
    Observable<LoginResultModel> login(@Body LoginModel model);

    @POST("users/profile")
    Observable<UploadResponse> editProfile(@Body EditProfileModel model);

    @POST("users/avatar")
    Observable<UploadResponse> uploadAvatar(@Body AvatarModel model);

    @GET("users/profile/{user_id}")
    Observable<UserProfileBean> getUserProfile(@Path("user_id") String userId);

    @POST("club/users/{user_id}/follow")
    Observable<FollowResponseBean> follow(@Path("user_id") String userId);

    @POST("club/users/{user_id}/unfollow")
    Observable<UploadResponse> unfollow(@Path("user_id") String userId);
}
