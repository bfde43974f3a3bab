/*
 * Decodes a server response into this instance. The layout is a 24-byte header of id, type,
 * sequence, retCode and bodyLength, then the body, then a 4-byte checksum, read in that order with
 * PrimitiveCodec. parse delegates to decode, so callers holding a BaseProtocol get the same
 * result. toString adds sequence and retCode to the base text.
 */
package com.lorrenia.framework.smgateway.protocol;

import com.lorrenia.framework.smgateway.util.ByteArrays;
import com.lorrenia.framework.smgateway.util.PrimitiveCodec;

/**
 * SMGateway 服务端响应包的包结构
 * ID:(long)8
 * Type:(int)4
 * Seq:(int)4
 * retCode:(int)4
 * bodyLength:(int)4
 * body:[0..bodyLength)
 * checksum:(int)4
 */

public class ResponseProtocol extends BaseProtocol {
    public int sequence;
    /**
     * Server result code, read from bytes 16 to 19 between sequence and bodyLength.
     */
    public int retCode;

    @Override
    public BaseProtocol parse(byte[] data) {
        return decode(data);
    }

    /**
     * Fills and returns this instance. A negative or oversized bodyLength throws
     * IllegalArgumentException before any body array is allocated.
     */
    public ResponseProtocol decode(byte[] inData) {
        int offset = 0;

        byte[] idArr = new byte[8];
        ByteArrays.copy(inData, offset, idArr);
        offset += idArr.length;
        this.id = PrimitiveCodec.decodeLong(idArr);

        byte[] typeArr = new byte[4];
        ByteArrays.copy(inData, offset, typeArr);
        offset += typeArr.length;
        this.type = PrimitiveCodec.decodeInt(typeArr);

        byte[] sequenceArr = new byte[4];
        ByteArrays.copy(inData, offset, sequenceArr);
        offset += sequenceArr.length;
        this.sequence = PrimitiveCodec.decodeInt(sequenceArr);

        byte[] retCodeArr = new byte[4];
        ByteArrays.copy(inData, offset, retCodeArr);
        offset += retCodeArr.length;
        this.retCode = PrimitiveCodec.decodeInt(retCodeArr);

        byte[] bodyLengthArr = new byte[4];
        ByteArrays.copy(inData, offset, bodyLengthArr);
        offset += bodyLengthArr.length;
        this.bodyLength = PrimitiveCodec.decodeInt(bodyLengthArr);
        // A 30-byte input leaves 6 bytes after the header, 4 of them for the checksum, so any bodyLength above 2 is rejected.
        if (bodyLength < 0 || bodyLength > inData.length - offset - 4) {
            throw new IllegalArgumentException("invalid body length: " + bodyLength);
        }

        byte[] bodyArr = new byte[bodyLength];
        ByteArrays.copy(inData, offset, bodyArr);
        // Example: 30 bytes with bodyLength 2 put the body at 24..25 and the checksum at 26..29.
        offset += bodyLength;
        this.body = bodyArr;

        byte[] checksumArr = new byte[4];
        ByteArrays.copy(inData, offset, checksumArr);
        offset += checksumArr.length;
        this.checksum = PrimitiveCodec.decodeInt(checksumArr);

        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("SMGatewayResponseProtocol{")
                .append("sequence=").append(sequence)
                .append(", retCode=").append(retCode)
                .append("}");
        return sb.toString();
    }
}
