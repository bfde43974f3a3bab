package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import com.lorrenia.quasato.user.model.VerifiedInfoModel

/**
 * What a room user carries beside name and avatar: the avatar pendant, the verified mark, and the
 * name highlight and chat bubble it wears.
 */
class UserInfoExtraBean {
    @SerializedName("portrait_pendant_info")
    var portraitPendantInfo: PortraitPendantInfo? = null

    @SerializedName("verified_info")
    var verifiedInfo: VerifiedInfoModel? = null

    /** The name highlight the user wears (BubbleEffectManager's id). */
    @SerializedName("name_high_id")
    var nameHighId: String? = null

    /** The chat bubble the user wears (BubbleEffectManager's id). */
    @SerializedName("bubble_info_id")
    var bubbleInfoId: String? = null
}
