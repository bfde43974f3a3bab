package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/** Invites the users in [users] (the list as the caller formats it) to the room of [targetUserId]. */
class InviteToRoomBean(
    @SerializedName("target_user_id") val targetUserId: Long,
    @SerializedName("users") val users: String?
)
