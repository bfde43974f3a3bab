package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * An incremental room sync (gift, prop, seat change, seat song ...) decoded from its protobuf
 * body: the constructor parses it and hands it to handleIncrSyncData.
 */
public abstract class IncrSyncData<T> {

    public IncrSyncData(byte[] data) throws InvalidProtocolBufferException {
        handleIncrSyncData(parseData(data == null ? new byte[0] : data));
        log2File();
    }

    protected abstract T parseData(byte[] data) throws InvalidProtocolBufferException;

    protected abstract void handleIncrSyncData(T data) throws InvalidProtocolBufferException;

    protected void log2File() {
    }

    @Override
    public String toString() {
        return "IncrSyncData{}";
    }
}
