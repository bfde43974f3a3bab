package com.lorrenia.quasato.online.util

import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

/** Shows a room user's avatar with the avatar pendant their extras carry. */
fun BadgeAvatarView.bindUserInfo(info: UserInfo?) {
    val pendant = info?.extraBean?.portraitPendantInfo
    setBadgeInfo(info?.profile_image, -1, pendant?.url ?: "", pendant?.type ?: 0, pendant?.webpRes?.smallRes ?: "")
}
