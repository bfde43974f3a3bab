package com.lorrenia.quasato.online.event

import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.quasato.online.bean.KtvFamilyRoomPrivilege
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

/** The user opened the room's family privilege: the animation to play, who opened it, its state. */
class FamilyPrivilegeOpenedEvent(
    val privilegeInfo: GiftPlayModel,
    val userInfo: UserInfo?,
    val family: KtvFamilyRoomPrivilege?
)
