/*
 * Decodes a GatewayProto.LeaveRoomRes reply. getBaseResponse passes on its embedded BaseResponse,
 * and no other data is kept.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class LeaveRoomRes extends SMGatewayResponse<GatewayProto.LeaveRoomRes> {
    public LeaveRoomRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.LeaveRoomRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.LeaveRoomRes.parseFrom(bytes);
    }

    /**
     * Nothing to copy. The reply body has no fields read by this class.
     */
    @Override
    protected void handleResponseData(GatewayProto.LeaveRoomRes leaveRoomRes) throws
            InvalidProtocolBufferException {
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.LeaveRoomRes leaveRoomRes) {
        return leaveRoomRes.getBaseResponse();
    }

    /**
     * Prints the base class text with an empty LeaveRoomRes block after it.
     */
    @Override
    public String toString() {
        return super.toString() + "LeaveRoomRes{" +
                '}';
    }
}
