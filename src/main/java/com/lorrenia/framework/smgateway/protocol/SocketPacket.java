/*
 * Holds one gateway message: a 12-byte header of type, compression flag and bodyLength, followed
 * by the body, with no checksum. Instances come only from empty. parse then fills the fields from
 * wire bytes, inflating a GZIP body when the flag is 1, and toBytes writes them back out. The
 * priority, sequence, retry and ack fields stay local and are never part of the byte form.
 */
package com.lorrenia.framework.smgateway.protocol;

import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.smgateway.exception.GatewayCommonException;
import com.lorrenia.framework.smgateway.util.ByteArrays;
import com.lorrenia.framework.smgateway.util.PrimitiveCodec;
import com.lorrenia.framework.utils.GzipUtils;

public class SocketPacket {
    //remote
    public int messageType; // (int)4
    public int compressionFlag;//  (int)4, 0：常规数据类型；1： GZIP 压缩
    public int bodyLength;// (int)4
    public byte[] body;// [0…bodyLen)
    //local
    public int priority;
    public int sequenceNo;
    public int retryNo;
    public int ackNo;

    /**
     * The constructor is private, so empty is the only way to obtain an instance.
     */
    private SocketPacket() {
    }

    /**
     * 消息包的包结构
     * Type:(int)4
     * 压缩方式(int)：常规 0，GZIP 压缩：1
     * BodyLength:(int)4
     * Body:length = BodyLength
     */
    public static SocketPacket empty() {
        // Zero type and flag with a zero-length body, so toBytes on this packet yields just the 12
        // header bytes.
        SocketPacket packet = new SocketPacket();
        packet.messageType = 0;
        packet.compressionFlag = 0;
        packet.body = new byte[0];
        packet.bodyLength = packet.body.length;
        return packet;
    }

    public SocketPacket parse(byte[] inData) {
        int offset = 0;

        //parse type
        byte[] protoIdArr = new byte[4];
        ByteArrays.copy(inData, offset, protoIdArr);
        offset += protoIdArr.length;
        this.messageType = PrimitiveCodec.decodeInt(protoIdArr);

        //parse compression flag
        byte[] compressionFlagArr = new byte[4];
        ByteArrays.copy(inData, offset, compressionFlagArr);
        offset += compressionFlagArr.length;
        this.compressionFlag = PrimitiveCodec.decodeInt(compressionFlagArr);

        //parse body length
        byte[] bodyLengthArr = new byte[4];
        ByteArrays.copy(inData, offset, bodyLengthArr);
        offset += bodyLengthArr.length;
        this.bodyLength = PrimitiveCodec.decodeInt(bodyLengthArr);
        // With no trailing checksum, the whole remainder may be body: a 20-byte input allows a
        // bodyLength of up to 8.
        if (bodyLength < 0 || bodyLength > inData.length - offset) {
            throw new IllegalArgumentException("invalid body length: " + bodyLength);
        }

        //parse body
        byte[] bodyArr = new byte[bodyLength];
        ByteArrays.copy(inData, offset, bodyArr);
        offset += bodyLength;

        //考虑到压缩处理
        if (compressionFlag == 1) {
            //gzip解压缩
            byte[] unzip = GzipUtils.decompress(bodyArr);
            // A null result is stored as the body with bodyLength 0, and that zero length is
            // reported to crash reporting as a format error.
            body = unzip;
            bodyLength = unzip == null ? 0 : unzip.length;
            if (0 == bodyLength) {
                CrashReport.postCatchedException(new GatewayCommonException("socket_gzip_format_error_2"));
            }
        } else {
            // Any flag other than 1 keeps the raw bytes, so bodyLength still matches body.
            this.body = bodyArr;
        }

        return this;
    }

    /**
     * Writes body as stored, without compressing it, and takes bodyLength from the field, so a
     * caller that changes body must update bodyLength as well.
     */
    public byte[] toBytes() {
        byte[] protoIdArr = PrimitiveCodec.encodeInt(messageType);
        byte[] compressionFlagArr = PrimitiveCodec.encodeInt(compressionFlag);
        byte[] bodyLengthArr = PrimitiveCodec.encodeInt(bodyLength);

        int totalLength = protoIdArr.length + compressionFlagArr.length + bodyLengthArr.length + body.length;
        byte[] rs = new byte[totalLength];
        int offset = 0;
        ByteArrays.copy(protoIdArr, rs, offset);
        offset += protoIdArr.length;
        ByteArrays.copy(compressionFlagArr, rs, offset);
        offset += compressionFlagArr.length;
        ByteArrays.copy(bodyLengthArr, rs, offset);
        offset += bodyLengthArr.length;
        ByteArrays.copy(body, rs, offset);
        offset += body.length;
        return rs;
    }

}
