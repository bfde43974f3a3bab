/*
 * Decodes a GatewayProto.UpdateSingerStatusRes reply. getBaseResponse passes its embedded
 * BaseResponse to the base class, and no body fields are kept.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class UpdateSingerStatusRes extends SMGatewayResponse<GatewayProto.UpdateSingerStatusRes> {
    public UpdateSingerStatusRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.UpdateSingerStatusRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.UpdateSingerStatusRes.parseFrom(bytes);
    }

    /**
     * Left empty, so the result of the status update is known only through the base class.
     */
    @Override
    protected void handleResponseData(GatewayProto.UpdateSingerStatusRes updateSingerStatusRes) throws
            InvalidProtocolBufferException {
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.UpdateSingerStatusRes updateSingerStatusRes) {
        return updateSingerStatusRes.getBaseResponse();
    }

    /**
     * Prints the base class text followed by an empty braces block, so no fields of this class
     * appear.
     */
    @Override
    public String toString() {
        return super.toString() + "UpdateQueueStatusRes{" +
                '}';
    }
}
