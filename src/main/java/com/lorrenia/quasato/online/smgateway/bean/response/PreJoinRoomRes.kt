/*
 * Parses the pre-join room reply bytes into its protobuf message and returns its base field from
 * getBaseResponse. The handler takes a nullable message and keeps nothing from it.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi

class PreJoinRoomRes(bs: ByteArray) : SMGatewayResponse<Smcgi.PreJoinRoomResponse>(bs) {
    override fun handleResponseData(response: Smcgi.PreJoinRoomResponse?) {

    }

    override fun getBaseResponse(response: Smcgi.PreJoinRoomResponse): Smcgi.BaseResponse {
        return response.base
    }

    override fun parseData(data: ByteArray?): Smcgi.PreJoinRoomResponse {
        return Smcgi.PreJoinRoomResponse.parseFrom(data)
    }
}
