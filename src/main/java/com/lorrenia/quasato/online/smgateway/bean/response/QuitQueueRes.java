/*
 * Decodes a GatewayProto.QuitQueueRes reply. It keeps nothing beyond the embedded BaseResponse
 * that getBaseResponse returns to the base class.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class QuitQueueRes extends SMGatewayResponse<GatewayProto.QuitQueueRes> {
    public QuitQueueRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.QuitQueueRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.QuitQueueRes.parseFrom(bytes);
    }

    /**
     * No body fields are read, so this class adds no state of its own.
     */
    @Override
    protected void handleResponseData(GatewayProto.QuitQueueRes quitQueueRes) throws
            InvalidProtocolBufferException {
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.QuitQueueRes quitQueueRes) {
        return quitQueueRes.getBaseResponse();
    }

    /**
     * Prints the base class text followed by an empty QuitQueueRes block.
     */
    @Override
    public String toString() {
        return super.toString() + "QuitQueueRes{" +
                '}';
    }
}
