/*
 * Decodes the turntable-close reply with the generated parser and returns its base field from
 * getBaseResponse; handleResponseData is empty, so no other field is read or kept.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi

class CloseTurntableRes(bs: ByteArray) : SMGatewayResponse<Smcgi.CloseTurntableResponse>(bs) {
    override fun handleResponseData(response: Smcgi.CloseTurntableResponse) {
    }

    override fun getBaseResponse(response: Smcgi.CloseTurntableResponse): Smcgi.BaseResponse {
        return response.base
    }


    override fun toString(): String {
        // The label added after the base text is a fixed string with no fields of its own.
        return super.toString() + "KTVSeatTurntableCloseResponse{}"
    }

    override fun parseData(data: ByteArray): Smcgi.CloseTurntableResponse {
        return Smcgi.CloseTurntableResponse.parseFrom(data)
    }
}
