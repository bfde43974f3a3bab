/*
 * Fills a GiftPlayModel from a prop and two users so that a privilege plays as a gift animation,
 * and falls back on a default wherever a source is null.
 */
package com.lorrenia.quasato.online.util

import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.live.model.PropInfo
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.user.model.BaseUserModel

/** Turns a privilege's prop into the gift animation the room plays. */
object PrivilegeUtils {
    @JvmStatic
    fun buildGiftPlayModel(prop: PropInfo?, from: UserInfo?, to: UserInfo?): GiftPlayModel = GiftPlayModel().apply {
        gift = GiftInfoModel().apply {
            iconUrl = prop?.iconUrl
            // The prop icon also serves as the play image, and the svga URL fills both download
            // fields.
            playImageUrl = prop?.iconUrl
            downloadUrl = prop?.svgaUrl
            img_bag = prop?.svgaUrl
            // A null prop gives type 0 and count 1, and a null recipient gives toUserId 0.
            type = prop?.type ?: 0
        }
        count = prop?.count ?: 1
        toUserId = to?.uid ?: 0
        // With no sender, fromUser stays null; otherwise the numeric uid becomes the string id
        // that BaseUserModel holds.
        fromUser = from?.let { user ->
            BaseUserModel().apply {
                userID = user.uid.toString()
                stageName = user.nickName
                avatar = user.profile_image
            }
        }
        toUser = UserInfo.parseFromUserInfo(to)
    }
}
