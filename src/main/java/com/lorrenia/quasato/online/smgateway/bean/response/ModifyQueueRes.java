/*
 * Decodes a GatewayProto.ModifyQueueRes reply. The embedded BaseResponse is the only part handed
 * on, via getBaseResponse, and no body fields are stored.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class ModifyQueueRes extends SMGatewayResponse<GatewayProto.ModifyQueueRes> {
    public ModifyQueueRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.ModifyQueueRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.ModifyQueueRes.parseFrom(bytes);
    }

    /**
     * Empty, so the outcome is available only through what the base class keeps.
     */
    @Override
    protected void handleResponseData(GatewayProto.ModifyQueueRes modifyQueueRes) throws
            InvalidProtocolBufferException {
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.ModifyQueueRes modifyQueueRes) {
        return modifyQueueRes.getBaseResponse();
    }

    /**
     * Prints the base class text and an empty ModifyQueueRes block.
     */
    @Override
    public String toString() {
        return super.toString() + "ModifyQueueRes{" +
                '}';
    }
}
