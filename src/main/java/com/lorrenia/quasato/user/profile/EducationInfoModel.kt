package com.lorrenia.quasato.user.profile

import com.google.gson.annotations.SerializedName

/** One school of a user's profile. */
class EducationInfoModel {
    @SerializedName("school")
    var school: String? = null
}
