/*
 * Parses the close-room reply bytes into its protobuf message and returns that message's base
 * field from getBaseResponse; handleResponseData is empty, so no fields are kept.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi

class CloseRoomRes(bs: ByteArray) : SMGatewayResponse<Smcgi.CloseRoomResponse>(bs) {
    override fun handleResponseData(response: Smcgi.CloseRoomResponse) {
    }

    override fun getBaseResponse(response: Smcgi.CloseRoomResponse): Smcgi.BaseResponse {
        return response.base
    }

    override fun parseData(data: ByteArray): Smcgi.CloseRoomResponse {
        return Smcgi.CloseRoomResponse.parseFrom(data)
    }
}
