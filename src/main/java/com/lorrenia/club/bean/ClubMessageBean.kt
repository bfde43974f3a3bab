/*
 * Gson data class for one club message: content, button text with a redirect URL, a profile
 * picture, and created_on and start_on values held as Long. Every field is nullable and defaults
 * to null.
 */
package com.lorrenia.club.bean

import com.google.gson.annotations.SerializedName

data class ClubMessageBean(
    @SerializedName("message_id")
    val messageId: Long? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("button_text")
    val buttonText: String? = null,
    @SerializedName("redirect_url")
    val redirectUrl: String? = null,
    @SerializedName("profile_pic")
    val profilePic: String? = null,
    @SerializedName("created_on")
    val createdOn: Long? = null,
    @SerializedName("start_on")
    val startOn: Long? = null

)
