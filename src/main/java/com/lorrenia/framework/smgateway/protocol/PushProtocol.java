package com.lorrenia.framework.smgateway.protocol;

import com.lorrenia.framework.smgateway.util.ByteArrays;
import com.lorrenia.framework.smgateway.util.PrimitiveCodec;

/**
 * Gateway Push 消息的包结构
 * ID:(long)8
 * type(int):4
 * bodyLength(int):4
 * body:[0...bodyLength)
 * checksum(int):4
 */

public class PushProtocol extends BaseProtocol {

    @Override
    public BaseProtocol parse(byte[] data) {
        return decode(data);
    }

    /**
     * Layout is a 16-byte header (8 id, 4 type, 4 length), then the body, then a 4-byte checksum.
     * The checksum is stored but not compared here.
     */
    public PushProtocol decode(byte[] inData) {
        int offset = 0;

        byte[] idArr = new byte[8];
        ByteArrays.copy(inData, offset, idArr);
        offset += idArr.length;
        this.id = PrimitiveCodec.decodeLong(idArr);

        byte[] typeArr = new byte[4];
        ByteArrays.copy(inData, offset, typeArr);
        offset += typeArr.length;
        this.type = PrimitiveCodec.decodeInt(typeArr);

        byte[] bodyLengthArr = new byte[4];
        ByteArrays.copy(inData, offset, bodyLengthArr);
        offset += bodyLengthArr.length;
        this.bodyLength = PrimitiveCodec.decodeInt(bodyLengthArr);
        // The length is bounded by the bytes left after the header and checksum, so a bad length cannot size
        // the body array past the input. A 30-byte input leaves 10, so bodyLength 11 is rejected.
        if (this.bodyLength < 0 || this.bodyLength > inData.length - offset - 4) {
            throw new IllegalArgumentException("invalid body length: " + this.bodyLength);
        }

        byte[] bodyArr = new byte[this.bodyLength];
        ByteArrays.copy(inData, offset, bodyArr);
        offset += bodyLength;
        this.body = bodyArr;

        byte[] checksumArr = new byte[4];
        ByteArrays.copy(inData, offset, checksumArr);
        offset += checksumArr.length;
        this.checksum = PrimitiveCodec.decodeInt(checksumArr);

        return this;
    }
}
