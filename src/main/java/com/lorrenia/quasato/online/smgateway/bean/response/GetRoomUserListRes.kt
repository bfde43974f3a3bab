/*
 * Decodes the room-users reply and converts its roomUsers message into a RoomUserList, kept in a
 * field that Java reads directly through @JvmField.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi
import com.lorrenia.quasato.club.bean.RoomUserList

class GetRoomUserListRes(bs: ByteArray) : SMGatewayResponse<Smcgi.RoomUsersResponse>(bs) {
    @JvmField
    var roomUserList: RoomUserList? = null

    override fun handleResponseData(response: Smcgi.RoomUsersResponse) {
        // When roomUsers is null the field is left as it was, which is null unless it was set
        // before.
        response.roomUsers?.let {
            roomUserList = RoomUserList().parseProto(it)
        }
    }

    override fun getBaseResponse(response: Smcgi.RoomUsersResponse): Smcgi.BaseResponse {
        return response.base
    }

    override fun parseData(data: ByteArray): Smcgi.RoomUsersResponse {
        return Smcgi.RoomUsersResponse.parseFrom(data)
    }
}
