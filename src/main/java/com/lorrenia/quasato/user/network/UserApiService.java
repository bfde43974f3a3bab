package com.lorrenia.quasato.user.network;

import com.lorrenia.framework.network.model.RxJSONResult;
import com.lorrenia.framework.network.model.UploadResponse;
import com.lorrenia.quasato.user.model.AvatarModel;
import com.lorrenia.quasato.user.model.EditProfileModel;
import com.lorrenia.quasato.user.model.LoginModel;
import com.lorrenia.quasato.user.model.LoginResultModel;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The user API: the one-time login code, login, profile edit and avatar upload.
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
}
