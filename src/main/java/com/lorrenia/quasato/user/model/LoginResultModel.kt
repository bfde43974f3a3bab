package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** The answer to a login: the user and the session (sid and token) of the new login. */
class LoginResultModel {
    @SerializedName("user")
    var user: UserModel? = null

    @SerializedName("sid")
    var sid: String? = null

    @SerializedName("token")
    var token: String? = null

    /** The user's token for the chat service (RongCloud), issued by the server at login. */
    @SerializedName("im_token")
    var imToken: String? = null
}
