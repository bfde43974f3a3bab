package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import com.lorrenia.quasato.user.model.VerifiedInfoModel

/** What a room user carries beside name and avatar: the avatar pendant and the verified mark. */
class UserInfoExtraBean {
    @SerializedName("portrait_pendant_info")
    var portraitPendantInfo: PortraitPendantInfo? = null

    @SerializedName("verified_info")
    var verifiedInfo: VerifiedInfoModel? = null
}
