/*
 * Decodes a GatewayProto.JoinQueueRes reply and keeps only its embedded BaseResponse. The body
 * adds no fields to this class.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class JoinQueueRes extends SMGatewayResponse<GatewayProto.JoinQueueRes> {

    public JoinQueueRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.JoinQueueRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.JoinQueueRes.parseFrom(bytes);
    }

    /**
     * Left empty, so callers learn the outcome only from what the base class takes out of
     * getBaseResponse.
     */
    @Override
    protected void handleResponseData(GatewayProto.JoinQueueRes joinQueueRes) throws
            InvalidProtocolBufferException {
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.JoinQueueRes joinQueueRes) {
        return joinQueueRes.getBaseResponse();
    }

    /**
     * Prints the base class text plus an empty JoinQueueRes block.
     */
    @Override
    public String toString() {
        return super.toString() + "JoinQueueRes{" +
                '}';
    }
}
