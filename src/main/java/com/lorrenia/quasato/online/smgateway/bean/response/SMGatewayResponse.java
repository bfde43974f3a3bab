package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

/**
 * A gateway reply decoded from its protobuf body. The constructor parses the body, reads retCode
 * and errMsg from the reply's base response (every reply family has one with ret_code and
 * err_msg), then hands the parsed message to handleResponseData.
 */
public abstract class SMGatewayResponse<T> {
    public int retCode;
    public String errMsg;

    public SMGatewayResponse(byte[] data) throws InvalidProtocolBufferException {
        T response = parseData(data == null ? new byte[0] : data);
        Message base = getBaseResponse(response);
        if (base != null) {
            Descriptors.FieldDescriptor code = base.getDescriptorForType().findFieldByName("ret_code");
            Descriptors.FieldDescriptor msg = base.getDescriptorForType().findFieldByName("err_msg");
            if (code != null) {
                retCode = (Integer) base.getField(code);
            }
            if (msg != null) {
                errMsg = (String) base.getField(msg);
            }
        }
        handleResponseData(response);
        log2File();
    }

    protected abstract T parseData(byte[] data) throws InvalidProtocolBufferException;

    protected abstract Message getBaseResponse(T response);

    protected abstract void handleResponseData(T response) throws InvalidProtocolBufferException;

    public boolean isSuccess() {
        return retCode == 0;
    }

    protected void log2File() {
    }

    @Override
    public String toString() {
        return "SMGatewayResponse{retCode=" + retCode + ", errMsg=" + errMsg + "}";
    }
}
