/*
 * Decodes a heartbeat reply, whose only content used here is the embedded BaseResponse returned by
 * getBaseResponse.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class HeartbeatRes extends SMGatewayResponse<GatewayProto.HeartbeatRes> {
    public HeartbeatRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.HeartbeatRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.HeartbeatRes.parseFrom(bytes);
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.HeartbeatRes heartbeatRes) {
        return heartbeatRes.getBaseResponse();
    }

    /**
     * There is nothing to copy, so this object holds no fields of its own beyond what the base
     * class keeps.
     */
    @Override
    protected void handleResponseData(GatewayProto.HeartbeatRes heartbeatRes) throws
            InvalidProtocolBufferException {
        // do nothing
    }

    /**
     * Prints the base class text followed by an empty HeartbeatRes block.
     */
    @Override
    public String toString() {
        return super.toString() + "HeartbeatRes{" +
                '}';
    }
}
