package com.lorrenia.quasato.online.smgateway.bean.command;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A push from the gateway decoded from its protobuf body: the constructor parses it and hands it
 * to handleCommandData.
 */
public abstract class SMGatewayCommand<T> {
    public int roomType;

    public SMGatewayCommand(byte[] data) throws InvalidProtocolBufferException {
        handleCommandData(parseData(data == null ? new byte[0] : data));
    }

    protected abstract T parseData(byte[] data) throws InvalidProtocolBufferException;

    protected abstract void handleCommandData(T data) throws InvalidProtocolBufferException;

    @Override
    public String toString() {
        return "SMGatewayCommand{roomType=" + roomType + "}";
    }
}
