/*
 * Parses the hands-up reply bytes into its protobuf message and returns its base field from
 * getBaseResponse; the empty handleResponseData keeps nothing from the reply.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi

class HandsUpRes(bs: ByteArray) : SMGatewayResponse<Smcgi.HandsUpResponse>(bs) {
    override fun handleResponseData(response: Smcgi.HandsUpResponse) {
    }

    override fun getBaseResponse(response: Smcgi.HandsUpResponse): Smcgi.BaseResponse {
        return response.base
    }

    override fun parseData(data: ByteArray): Smcgi.HandsUpResponse {
        return Smcgi.HandsUpResponse.parseFrom(data)
    }
}
