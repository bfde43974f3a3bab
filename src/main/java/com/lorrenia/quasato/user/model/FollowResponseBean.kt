package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.UploadResponse

/** The reply to a follow: the new follow status (1 following, 3 friends). */
class FollowResponseBean : UploadResponse() {
    @SerializedName("follow_status")
    var followStatus: Int? = null
}
