/*
 * Decodes a singer starlight reply and copies its gold, starlight and singing id values into
 * public fields. The chorus_ fields are a second, parallel set read from their own proto fields,
 * with no arithmetic linking the two sets.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.GatewayProto;

public class GetSingerStarlightRes extends SMGatewayResponse<GatewayProto.SingerStarlightRes> {
    public int singer_gold;
    public int room_creator_gold;
    public int starlight;
    public long singing_id;

    public int chorus_singer_gold;
    public int chorus_room_creator_gold;
    public int chorus_starlight;

    public GetSingerStarlightRes(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    protected GatewayProto.SingerStarlightRes parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return GatewayProto.SingerStarlightRes.parseFrom(bytes);
    }

    /**
     * Plain one-to-one copies with no conversion. Any field the reply leaves unset reads as 0, the
     * protobuf default.
     */
    @Override
    protected void handleResponseData(GatewayProto.SingerStarlightRes singerStarlightRes) throws
            InvalidProtocolBufferException {
        this.singer_gold = singerStarlightRes.getSingerGold();
        this.room_creator_gold = singerStarlightRes.getRoomCreatorGold();
        this.starlight = singerStarlightRes.getStarlight();
        this.singing_id = singerStarlightRes.getSingingId();
        this.chorus_singer_gold = singerStarlightRes.getChorusSingerGold();
        this.chorus_room_creator_gold = singerStarlightRes.getChorusRoomCreatorGold();
        this.chorus_starlight = singerStarlightRes.getChorusStarlight();
    }

    /**
     * Hands the base class the BaseResponse carried inside this reply body. There is no toString
     * override, so logging shows only base class text.
     */
    @Override
    protected GatewayProto.BaseResponse getBaseResponse(GatewayProto.SingerStarlightRes singerStarlightRes) {
        return singerStarlightRes.getBaseResponse();
    }

}
