/*
 * Parses the set-admin reply bytes into its protobuf message and returns its base field from
 * getBaseResponse; handleResponseData is empty, so the class keeps no fields.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi

class SetAdminRes(bs: ByteArray) : SMGatewayResponse<Smcgi.SetAdminResponse>(bs) {
    override fun handleResponseData(response: Smcgi.SetAdminResponse) {
    }

    override fun getBaseResponse(response: Smcgi.SetAdminResponse): Smcgi.BaseResponse {
        return response.base
    }

    override fun parseData(data: ByteArray): Smcgi.SetAdminResponse {
        return Smcgi.SetAdminResponse.parseFrom(data)
    }
}
