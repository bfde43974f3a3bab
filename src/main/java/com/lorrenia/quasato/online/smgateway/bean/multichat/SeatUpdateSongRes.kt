/*
 * Decodes the bytes as SmCgi.KTVSeatUpdateSongResponse. getBaseResponse hands the base class the
 * reply's common BaseResponse, and no other field is kept.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.proto.SmCgi
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class SeatUpdateSongRes @Throws(InvalidProtocolBufferException::class)
constructor(bs: ByteArray?) : SMGatewayResponse<SmCgi.KTVSeatUpdateSongResponse>(bs) {

    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(bs: ByteArray?): SmCgi.KTVSeatUpdateSongResponse {
        return SmCgi.KTVSeatUpdateSongResponse.parseFrom(bs)
    }

    /**
     * Takes no fields from the reply body.
     */
    override fun handleResponseData(response: SmCgi.KTVSeatUpdateSongResponse?) {
    }

    /**
     * A null response yields null rather than throwing.
     */
    override fun getBaseResponse(response: SmCgi.KTVSeatUpdateSongResponse?): SmCgi.BaseResponse? {
        return response?.baseResponse
    }

}
