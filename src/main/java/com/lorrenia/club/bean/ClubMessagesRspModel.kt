/*
 * Gson model of a messages response: the message list under the key "list", plus a callback
 * string.
 */
package com.lorrenia.club.bean

import com.google.gson.annotations.SerializedName

class ClubMessagesRspModel {
    @SerializedName("callback")
    var callback: String? = null
    @SerializedName("list")
    val messageList: List<ClubMessageBean>? = null
}
