/*
 * Decodes a GatewayProto.KickRoomUserRes reply. Only the embedded BaseResponse is used, and it
 * reaches the base class through getBaseResponse.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class KickRoomUserRes extends SMGatewayResponse<GatewayProto.KickRoomUserRes> {
    public KickRoomUserRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.KickRoomUserRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.KickRoomUserRes.parseFrom(bytes);
    }

    /**
     * No body fields are copied, so this object carries nothing of its own after parsing.
     */
    @Override
    protected void handleResponseData(GatewayProto.KickRoomUserRes kickRoomUserRes) throws
            InvalidProtocolBufferException {
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.KickRoomUserRes kickRoomUserRes) {
        return kickRoomUserRes.getBaseResponse();
    }

    /**
     * Prints the base class text and then an empty KickRoomUserRes block.
     */
    @Override
    public String toString() {
        return super.toString() + "KickRoomUserRes{" +
                '}';
    }
}
