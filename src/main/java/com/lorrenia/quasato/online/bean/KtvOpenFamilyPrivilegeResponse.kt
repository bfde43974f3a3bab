package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.PropInfo

/** Reply of opening a family privilege: the prop it plays and the privilege's new state. */
class KtvOpenFamilyPrivilegeResponse {
    @SerializedName("prop_info")
    var propInfo: PropInfo? = null
    @SerializedName("family")
    var family: KtvFamilyRoomPrivilege? = null
}
