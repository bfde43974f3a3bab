/*
 * Decodes a barrage RoomEventMsg: the base constructor parses the bytes and calls
 * handleIncrSyncData, which copies the room, sender and text into the public fields.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.CommandProto;

/**
 * A barrage (floating comment) sent in the room: who sent it and the text.
 */
public class IncrSyncRoomBarrage extends IncrSyncData<CommandProto.RoomEventMsg> {
    /**
     * These fields are filled during the superclass constructor, so an initializer added here
     * would reset them after the parse.
     */
    public long roomId;
    public long fromUid;
    public String fromNickName;
    public String content;

    public IncrSyncRoomBarrage(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CommandProto.RoomEventMsg parseData(byte[] data) throws InvalidProtocolBufferException {
        return CommandProto.RoomEventMsg.parseFrom(data);
    }

    @Override
    protected void handleIncrSyncData(CommandProto.RoomEventMsg data) {
        roomId = data.getRoomId();
        fromUid = data.getFromUid();
        fromNickName = data.getFromName();
        // The proto's data field carries the barrage text.
        content = data.getData();
    }

    @Override
    public String toString() {
        return "IncrSyncRoomBarrage{fromUid=" + fromUid + ", content=" + content + "}";
    }
}
