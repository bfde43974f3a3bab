/*
 * Decodes the turntable-create reply into its protobuf message and returns its base field from
 * getBaseResponse; handleResponseData is empty, so nothing else is kept.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi

class CreateTurntableRes(bs: ByteArray) : SMGatewayResponse<Smcgi.CreateTurntableResponse>(bs) {
    override fun handleResponseData(response: Smcgi.CreateTurntableResponse) {
    }

    override fun getBaseResponse(response: Smcgi.CreateTurntableResponse): Smcgi.BaseResponse {
        return response.base
    }

    override fun toString(): String {
        // Adds a constant label after the base string, since the class has no fields of its own to
        // print.
        return super.toString() + "KTVSeatTurntableCreateResponse{}"
    }

    override fun parseData(data: ByteArray): Smcgi.CreateTurntableResponse {
        return Smcgi.CreateTurntableResponse.parseFrom(data)
    }
}
