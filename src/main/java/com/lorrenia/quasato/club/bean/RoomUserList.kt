/*
 * Converts a room user-list response into seat entries (via SeatItem.parseProto) and followed and
 * normal users resolved through UserInfoManager, filling this instance and returning it for
 * chaining.
 */
package com.lorrenia.quasato.club.bean

import com.lorrenia.framework.smgateway.proto.RoomProto
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem

class RoomUserList {
    @JvmField
    var seatUsers: List<SeatItem>? = null
    @JvmField
    var followedUsers: List<UserInfo>? = null
    @JvmField
    var normalUsers: List<UserInfo>? = null


    /**
     * Being infix it can be written as `RoomUserList() parseProto response`; each call overwrites
     * all three lists, keeping the response's order.
     */
    infix fun parseProto(proto: RoomProto.UserListResponse): RoomUserList {
        seatUsers = proto.seatUsersList?.map {
            SeatItem.parseProto(it)
        }
        followedUsers = proto.followedUsersList?.map {
            UserInfoManager.getInstance().getUserInfo(it.uid, it.profile)
        }
        normalUsers = proto.normalUsersList?.map {
            UserInfoManager.getInstance().getUserInfo(it.uid, it.profile)
        }
        return this
    }
}
