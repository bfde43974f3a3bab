/*
 * Gson model of the unread system message count, which keeps -1 when the key is missing.
 */
package com.lorrenia.club.bean

import com.google.gson.annotations.SerializedName

class ClubSystemUnreadModel {
    @SerializedName("unread_system_number")
    val unreadSystemNumber: Int = -1
}
