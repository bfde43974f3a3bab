/*
 * Decodes a reply that carries only a BaseResponse: getBaseResponse hands it to SMGatewayResponse,
 * which reads retCode and errMsg from it, so handleResponseData has nothing left to copy.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

/**
 * The reply of a room request that carries only its result code.
 */
public class CommonRes extends SMGatewayResponse<GatewayProto.CommonRes> {

    public CommonRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.CommonRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.CommonRes.parseFrom(bytes);
    }

    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.CommonRes res) {
        // Without this base response the superclass would leave retCode at 0, and isSuccess would
        // report success.
        return res.getBaseResponse();
    }

    @Override
    protected void handleResponseData(GatewayProto.CommonRes res) {
    }
}
