/*
 * Decodes a GatewayProto.SendRoomMessageRes reply. Only the embedded BaseResponse is used, handed
 * to the base class through getBaseResponse. The message send result therefore lives entirely in
 * base class state.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class SendRoomMessageRes extends SMGatewayResponse<GatewayProto.SendRoomMessageRes> {

    public SendRoomMessageRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.SendRoomMessageRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.SendRoomMessageRes.parseFrom(bytes);
    }

    /**
     * Empty because the reply body has no fields this class stores.
     */
    @Override
    protected void handleResponseData(GatewayProto.SendRoomMessageRes sendRoomMessageRes) throws
            InvalidProtocolBufferException {
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.SendRoomMessageRes sendRoomMessageRes) {
        return sendRoomMessageRes.getBaseResponse();
    }

    /**
     * Prints the base class text and then an empty SendRoomMessageRes block.
     */
    @Override
    public String toString() {
        return super.toString() + "SendRoomMessageRes{" +
                '}';
    }
}
