/*
 * Gson model of a club feed response: the room list, the announcement list and a callback string.
 * Each field stays null when its key is absent.
 */
package com.lorrenia.club.bean

import com.google.gson.annotations.SerializedName

class ClubFeedResponseModel {
    @SerializedName("room_items")
    var feedRoomList: List<ClubFeedRoomBean>? = null
    @SerializedName("callback")
    var callback: String? = null
    @SerializedName("announcement_items")
    var announcementItems: List<ClubFeedAnnouncementBean>? = null

}
