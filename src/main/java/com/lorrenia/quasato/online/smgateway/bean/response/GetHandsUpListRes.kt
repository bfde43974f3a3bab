/*
 * Decodes the hands-up list reply and keeps the room id plus a list of UserInfo built from the
 * reply's user entries. handleResponseData fills both public fields, which Java callers read
 * directly through @JvmField.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class GetHandsUpListRes(bs: ByteArray) : SMGatewayResponse<Smcgi.HandsUpListResponse>(bs) {
    @JvmField
    var handsUpList: List<UserInfo>? = null
    @JvmField
    var roomId: Long = 0

    override fun handleResponseData(response: Smcgi.HandsUpListResponse) {
        roomId = response.roomId
        // Each user entry is resolved to a UserInfo through the shared manager
        handsUpList = response.userList?.let { its ->
            its.map {
                UserInfoManager.getInstance().update(it.uid, it.info)
            }
        }
    }

    override fun getBaseResponse(response: Smcgi.HandsUpListResponse): Smcgi.BaseResponse {
        return response.base
    }

    override fun parseData(data: ByteArray): Smcgi.HandsUpListResponse {
        return Smcgi.HandsUpListResponse.parseFrom(data)
    }
}
