/*
 * Decodes a GatewayProto.KickQueueRes reply. The body carries nothing beyond the embedded
 * BaseResponse, which getBaseResponse passes to the base class.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class KickQueueRes extends SMGatewayResponse<GatewayProto.KickQueueRes> {
    public KickQueueRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.KickQueueRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.KickQueueRes.parseFrom(bytes);
    }

    /**
     * Empty because no body fields are read, so the outcome is known only through the base class.
     */
    @Override
    protected void handleResponseData(GatewayProto.KickQueueRes kickQueueRes) throws
            InvalidProtocolBufferException {
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.KickQueueRes kickQueueRes) {
        return kickQueueRes.getBaseResponse();
    }

    /**
     * Prints the base class text and an empty KickQueueRes block.
     */
    @Override
    public String toString() {
        return super.toString() + "KickQueueRes{" +
                '}';
    }
}
