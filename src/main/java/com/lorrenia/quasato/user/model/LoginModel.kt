package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** A login request: the way of login (e.g. "otp_message"), third-party tokens, phone and code. */
class LoginModel(
    @SerializedName("type") val type: String,
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("token_secret") val tokenSecret: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("code") val code: String
)
