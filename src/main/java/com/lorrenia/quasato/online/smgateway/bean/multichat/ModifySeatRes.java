/*
 * Wraps the gateway response to a modify-seat request: parseData decodes the bytes as a
 * SeatCommonResponse, and getBaseResponse hands its base part to the parent class. No other field
 * of the body is read.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.MultiChatProto;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;

public class ModifySeatRes extends SMGatewayResponse<MultiChatProto.SeatCommonResponse> {

    public ModifySeatRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected MultiChatProto.SeatCommonResponse parseData(byte[] data) throws InvalidProtocolBufferException {
        return MultiChatProto.SeatCommonResponse.parseFrom(data);
    }

    @Override
    protected MultiChatProto.BaseResponse getBaseResponse(MultiChatProto.SeatCommonResponse proto) {
        return proto.getBase();
    }


    @Override
    public String toString() {
        // Prints the parent text followed by an empty CommonRes label, which is the same label the
        // other seat-command responses use.
        return super.toString() + "CommonRes{" +
                '}';
    }

    @Override
    protected void handleResponseData(MultiChatProto.SeatCommonResponse data) throws InvalidProtocolBufferException {
    }
}
