package com.lorrenia.framework.smgateway.protocol;

/**
 * A SocketPacket in its wire form, ready for the socket thread.
 */
public class EncodedPacket {
    public final byte[] data;
    public final int messageType;
    public final int sequenceNo;

    public EncodedPacket(byte[] data, int messageType, int sequenceNo) {
        this.data = data;
        this.messageType = messageType;
        this.sequenceNo = sequenceNo;
    }
}
