package com.lorrenia.framework.smgateway.protocol;

/**
 * Fields every gateway frame has: id, type, body length, body and checksum.
 */
public abstract class BaseProtocol {
    public long id;
    public int type;
    public int bodyLength;
    public byte[] body;
    public int checksum;

    public abstract BaseProtocol parse(byte[] data);

    @Override
    public String toString() {
        return "BaseProtocol{id=" + id + ", type=" + type + ", bodyLength=" + bodyLength
                + ", checksum=" + checksum + "}";
    }
}
