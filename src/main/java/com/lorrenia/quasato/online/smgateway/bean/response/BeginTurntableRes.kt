/*
 * Turns the turntable-begin reply bytes into its protobuf message and returns that message's base
 * field from getBaseResponse; handleResponseData is empty, so the reply keeps no fields of its
 * own.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi

class BeginTurntableRes(bs: ByteArray) : SMGatewayResponse<Smcgi.BeginTurntableResponse>(bs) {
    override fun handleResponseData(response: Smcgi.BeginTurntableResponse) {

    }

    override fun getBaseResponse(response: Smcgi.BeginTurntableResponse): Smcgi.BaseResponse {
        return response.base
    }

    override fun parseData(data: ByteArray): Smcgi.BeginTurntableResponse {
        return Smcgi.BeginTurntableResponse.parseFrom(data)
    }

    override fun toString(): String {
        // Appends a fixed label after the base class's text.
        return super.toString() + "KTVSeatTurntableBeginResponse{}"
    }
}
