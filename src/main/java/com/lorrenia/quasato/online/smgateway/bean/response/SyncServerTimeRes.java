/*
 * Decodes a server time reply into the two time values it carries, one in seconds and one in
 * milliseconds.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class SyncServerTimeRes extends SMGatewayResponse<GatewayProto.SyncServerTimeRes> {
    public long currentTime;     //返回服务器当前时间(s)
    public long currentTimeMillis; //返回服务器当前时间(ms)

    public SyncServerTimeRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.SyncServerTimeRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.SyncServerTimeRes.parseFrom(bytes);
    }

    /**
     * Both values are copied as sent, with no conversion between them. If the reply fills only
     * one, the other reads 0 rather than a value derived from it.
     */
    @Override
    protected void handleResponseData(GatewayProto.SyncServerTimeRes syncServerTimeRes) throws
            InvalidProtocolBufferException {
        this.currentTime = syncServerTimeRes.getCurrentTime();
        this.currentTimeMillis = syncServerTimeRes.getCurrentTimeMillis();
    }

    /**
     * There is no toString override, so logs show only the base class text for this reply.
     */
    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.SyncServerTimeRes syncServerTimeRes) {
        return syncServerTimeRes.getBaseResponse();
    }
}
