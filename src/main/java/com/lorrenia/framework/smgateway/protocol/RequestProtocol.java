/*
 * Maps a client request to and from bytes. The layout is a 20-byte header of id, type, sequence
 * and bodyLength, then the body, then a 4-byte checksum, with each integer converted by
 * PrimitiveCodec. decode fills this instance from a buffer and returns it, encode writes the same
 * fields in the same order, and computeChecksum covers everything except the checksum itself.
 * encode writes the stored checksum field unchanged, so that field is set before encoding, for
 * instance from computeChecksum.
 */
package com.lorrenia.framework.smgateway.protocol;

import com.lorrenia.framework.smgateway.util.ByteArrays;
import com.lorrenia.framework.smgateway.util.ByteChecksum;
import com.lorrenia.framework.smgateway.util.PrimitiveCodec;

/**
 * SMGateway 客户端请求包的包结构
 * ID:(long)8
 * Type:(int)4
 * Seq:(int)4
 * bodyLength:(int)4
 * body:[0..bodyLength)
 * checksum:(int)4
 */
public class RequestProtocol extends BaseProtocol {

    /**
     * Sequence number carried right after type; it stays zero unless it is set or decoded.
     */
    public int sequence;

    @Override
    public BaseProtocol parse(byte[] data) {
        return decode(data);
    }

    /**
     * Offsets after each step: id at 0, type at 8, sequence at 12, bodyLength at 16, body from 20,
     * and the checksum right after the body.
     */
    public RequestProtocol decode(byte[] inData) {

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

        byte[] bodyLengthArr = new byte[4];
        ByteArrays.copy(inData, offset, bodyLengthArr);
        offset += bodyLengthArr.length;
        this.bodyLength = PrimitiveCodec.decodeInt(bodyLengthArr);
        // A 30-byte input leaves 10 bytes after the header, 4 of them checksum, so bodyLength 7 is rejected.
        if (this.bodyLength < 0 || this.bodyLength > inData.length - offset - 4) {
            throw new IllegalArgumentException("invalid body length: " + this.bodyLength);
        }

        // The bound above always leaves the 4 checksum bytes. For example, 26 bytes with
        // bodyLength 2 read the body from 20..21 and the checksum from 22..25.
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

    /**
     * bodyLength is written from the field while the body bytes come from body, so the two must
     * agree for decode to read the result back, and body must be non-null.
     */
    public byte[] encode() {
        byte[] idArr = PrimitiveCodec.encodeLong(id);
        byte[] typeArr = PrimitiveCodec.encodeInt(type);
        byte[] sequenceArr = PrimitiveCodec.encodeInt(sequence);
        byte[] bodyLengthArr = PrimitiveCodec.encodeInt(bodyLength);
        byte[] checksumArr = PrimitiveCodec.encodeInt(checksum);

        // Example: a 3-byte body gives 8+4+4+4+3+4 = 27 bytes.
        int totalLength =
                idArr.length + typeArr.length +
                        sequenceArr.length +
                        bodyLengthArr.length + body.length +
                        checksumArr.length;
        byte[] rs = new byte[totalLength];
        int offset = 0;
        ByteArrays.copy(idArr, rs, offset);
        offset += idArr.length;
        ByteArrays.copy(typeArr, rs, offset);
        offset += typeArr.length;
        ByteArrays.copy(sequenceArr, rs, offset);
        offset += sequenceArr.length;
        ByteArrays.copy(bodyLengthArr, rs, offset);
        offset += bodyLengthArr.length;
        ByteArrays.copy(body, rs, offset);
        offset += body.length;
        ByteArrays.copy(checksumArr, rs, offset);

        return rs;
    }

    /**
     * Builds the same bytes as encode without the trailing checksum, 20 bytes plus the body
     * length, and narrows the ByteChecksum result to int.
     */
    public int computeChecksum() {
        byte[] idArr = PrimitiveCodec.encodeLong(id);
        byte[] typeArr = PrimitiveCodec.encodeInt(type);
        byte[] seqArr = PrimitiveCodec.encodeInt(sequence);
        byte[] bodyLengthArr = PrimitiveCodec.encodeInt(bodyLength);
        int totalLength = idArr.length + typeArr.length + seqArr.length + bodyLengthArr.length + body.length;
        int offset = 0;
        byte[] rs = new byte[totalLength];
        ByteArrays.copy(idArr, rs, offset);
        offset += idArr.length;
        ByteArrays.copy(typeArr, rs, offset);
        offset += typeArr.length;
        ByteArrays.copy(seqArr, rs, offset);
        offset += seqArr.length;
        ByteArrays.copy(bodyLengthArr, rs, offset);
        offset += bodyLengthArr.length;
        ByteArrays.copy(body, rs, offset);

        return (int) ByteChecksum.compute(rs);
    }

    /**
     * The base class text comes first, followed by the sequence.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("SMGatewayRequestProtocol{")
                .append("sequence=").append(sequence)
                .append("}");
        return sb.toString();
    }
}
