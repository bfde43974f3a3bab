/*
 * Decodes the turntable status reply and converts its status message into a TurntableStatus, kept
 * in turntableStatus.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.lorrenia.framework.smgateway.proto.Smcgi
import com.lorrenia.quasato.online.smgateway.bean.turntable.TurntableStatus

class TurntableStatusRes(bs: ByteArray) : SMGatewayResponse<Smcgi.TurntableStatusResponse>(bs) {
    var turntableStatus: TurntableStatus? = null

    override fun handleResponseData(response: Smcgi.TurntableStatusResponse?) {
        // A null response or a null status leaves the field unchanged.
        response?.status?.let {
            turntableStatus = TurntableStatus().parseProto(it)
        }
    }

    override fun getBaseResponse(response: Smcgi.TurntableStatusResponse): Smcgi.BaseResponse {
        return response.base
    }

    override fun parseData(data: ByteArray?): Smcgi.TurntableStatusResponse {
        return Smcgi.TurntableStatusResponse.parseFrom(data)
    }
}
