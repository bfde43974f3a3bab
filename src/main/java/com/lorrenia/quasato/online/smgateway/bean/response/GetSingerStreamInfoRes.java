/*
 * Decodes a singer stream info reply into three public fields: the stream info string, a stream
 * type and a room mode.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class GetSingerStreamInfoRes extends SMGatewayResponse<GatewayProto.SingerStreamInfoRes> {
    public String streamInfo;
    public int streamType;
    public int roomMode;

    public GetSingerStreamInfoRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.SingerStreamInfoRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.SingerStreamInfoRes.parseFrom(bytes);
    }

    /**
     * Straight copies. An unset streamInfo becomes an empty string and the two ints become 0, per
     * protobuf defaults, so no field is null after this runs.
     */
    @Override
    protected void handleResponseData(GatewayProto.SingerStreamInfoRes singerStreamInfoRes) throws
            InvalidProtocolBufferException {
        this.streamInfo = singerStreamInfoRes.getStreamInfo();
        this.streamType = singerStreamInfoRes.getStreamType();
        this.roomMode = singerStreamInfoRes.getRoomMode();
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.SingerStreamInfoRes singerStreamInfoRes) {
        return singerStreamInfoRes.getBaseResponse();
    }

    /**
     * Prints only these three fields and does not call super.toString().
     */
    @Override
    public String toString() {
        return "GetSingerStreamInfoRes{" +
                "streamInfo='" + streamInfo + '\'' +
                ", streamType=" + streamType +
                ", roomMode=" + roomMode +
                '}';
    }
}
