package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** The fields every user record carries (id, names, avatar, verified mark, avatar pendant). */
open class BaseUserModel {
    @SerializedName("user_id")
    var userID: String? = null

    @SerializedName("stage_name")
    var stageName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("verified_info")
    var verifiedInfo: VerifiedInfoModel? = null

    @SerializedName("portrait_pendant_info")
    var portraitPendantInfo: PortraitPendantInfo? = null

    companion object CREATOR {
        /** The animated pendant of a user: its small or its big file. */
        fun getPendantWebpUrl(user: BaseUserModel?, small: Boolean): String? {
            val res = user?.portraitPendantInfo?.webpRes ?: return null
            return if (small) res.smallRes else res.bigRes
        }

        /** How a content grade is logged: the grade itself, "none" when the content has none. */
        fun getAdultContentLogType(grade: String?): String = if (grade.isNullOrEmpty()) "none" else grade
    }
}
