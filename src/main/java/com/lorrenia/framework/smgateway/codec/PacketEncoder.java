package com.lorrenia.framework.smgateway.codec;

import com.lorrenia.framework.smgateway.protocol.EncodedPacket;
import com.lorrenia.framework.smgateway.protocol.SocketPacket;

import java.io.ByteArrayOutputStream;

/**
 * Turns a SocketPacket into its wire bytes; bodyLength is taken from the body so the two agree.
 */
public class PacketEncoder {
    private final ByteArrayOutputStream buffer;

    public PacketEncoder(int bufferSize) {
        buffer = new ByteArrayOutputStream(Math.max(bufferSize, 16));
    }

    public synchronized EncodedPacket encode(SocketPacket packet) {
        packet.bodyLength = packet.body.length;
        buffer.reset();
        byte[] bytes = packet.toBytes();
        buffer.write(bytes, 0, bytes.length);
        return new EncodedPacket(buffer.toByteArray(), packet.messageType, packet.sequenceNo);
    }
}
