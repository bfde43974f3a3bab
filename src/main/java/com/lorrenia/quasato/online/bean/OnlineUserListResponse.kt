package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

/** One page of a room's online users; [nextPage] is -1 on the last page. */
class OnlineUserListResponse {
    @SerializedName("items")
    var items: List<UserInfo>? = null
    @SerializedName("total_count")
    var totalCount: Int = 0
    @SerializedName("noble_count")
    var nobleCount: Int = 0
    @SerializedName("next_page")
    var nextPage: Int = -1
}
