/*
 * Decodes the turntable-join reply into its protobuf message and returns only its base field from
 * getBaseResponse; the empty handler stores no data.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi

class JoinTurntableRes(bs: ByteArray) : SMGatewayResponse<Smcgi.JoinTurntableResponse>(bs) {
    override fun handleResponseData(response: Smcgi.JoinTurntableResponse) {
    }

    override fun getBaseResponse(response: Smcgi.JoinTurntableResponse): Smcgi.BaseResponse {
        return response.base
    }


    override fun toString(): String {
        // Appends a fixed label to the base class's text.
        return super.toString() + "KTVSeatTurntableJoinResponse{}"
    }

    override fun parseData(data: ByteArray): Smcgi.JoinTurntableResponse {
        return Smcgi.JoinTurntableResponse.parseFrom(data)
    }
}
