/*
 * Gson model of one feed announcement: message, time string and room id, all nullable.
 */
package com.lorrenia.club.bean

import com.google.gson.annotations.SerializedName

class ClubFeedAnnouncementBean {
    @SerializedName("message")
    val message: String? = null
    @SerializedName("time")
    val time: String? = null
    @SerializedName("room_id")
    val roomId: Int? = null

}
