/*
 * Gson model of one room in the club feed: its id, name, topic, description and type, the seat and
 * in-room user counts, and two ClubUserModel lists, one for users on seat and one from users_list.
 * Every field is nullable and read-only from Kotlin.
 */
package com.lorrenia.club.bean

import com.google.gson.annotations.SerializedName

class ClubFeedRoomBean {
    @SerializedName("room_id")
    val roomId: Int? = null
    @SerializedName("on_seat_num")
    val onSeatNum: Int? = null
    @SerializedName("room_name")
    val roomName: String? = null
    @SerializedName("room_topic")
    val roomTopic: String? = null
    @SerializedName("room_desc")
    val roomDesc: String? = null
    @SerializedName("in_room_users_num")
    val inRoomUsersNum: Int? = null
    @SerializedName("room_type")
    val roomType: String? = null
    @SerializedName("on_seat_users")
    val onSeatUsersList: List<ClubUserModel>? = null
    @SerializedName("users_list")
    val usersList: List<ClubUserModel>? = null
}
