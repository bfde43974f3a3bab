/*
 * Decodes a GatewayProto.KickSingerRes reply. Only its embedded BaseResponse is passed on, and the
 * body adds no fields.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class KickSingerRes extends SMGatewayResponse<GatewayProto.KickSingerRes> {
    public KickSingerRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.KickSingerRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.KickSingerRes.parseFrom(bytes);
    }

    /**
     * Empty, so whether the request succeeded is read only from the base class state.
     */
    @Override
    protected void handleResponseData(GatewayProto.KickSingerRes kickSingerRes) throws
            InvalidProtocolBufferException {
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.KickSingerRes kickSingerRes) {
        return kickSingerRes.getBaseResponse();
    }

    /**
     * Prints the base class text followed by an empty KickSingerRes block.
     */
    @Override
    public String toString() {
        return super.toString() + "KickSingerRes{" +
                '}';
    }
}
