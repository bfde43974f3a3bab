/*
 * Decodes a SeatChangeMsg push: the base constructor parses the bytes and calls
 * handleIncrSyncData, which copies the operator, change type, seat and target and rebuilds the
 * full seat list with SeatItem.parseProto.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.proto.MultiChatProto;
import com.lorrenia.framework.smgateway.proto.RoomProto;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A seat change pushed to the room: who did it, what (SeatItem.CHANGETYPE), which seat, whom it
 * concerns, and the seats as they are now.
 */
public class IncrSyncRoomSeatChange extends IncrSyncData<MultiChatProto.SeatChangeMsg> implements Cloneable {
    public long opUid;
    public int type;
    public int seatId;
    public String opUserName;
    public long targetUid;
    /**
     * This field is set during the superclass constructor, so it has no initializer, which would
     * run afterwards and replace the parsed list.
     */
    public List<SeatItem> seats;

    public IncrSyncRoomSeatChange(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected MultiChatProto.SeatChangeMsg parseData(byte[] data) throws InvalidProtocolBufferException {
        return MultiChatProto.SeatChangeMsg.parseFrom(data);
    }

    @Override
    protected void handleIncrSyncData(MultiChatProto.SeatChangeMsg data) {
        opUid = data.getOpUid();
        type = data.getType();
        seatId = data.getSeatId();
        opUserName = data.getOpUserName();
        targetUid = data.getTargetUid();
        // Each message gets a new list, which keeps the order of the proto's seat list.
        seats = new ArrayList<>();
        for (RoomProto.Seat seat : data.getSeatsList()) {
            seats.add(SeatItem.parseProto(seat));
        }
    }

    @Override
    public IncrSyncRoomSeatChange clone() {
        try {
            // Object.clone copies the fields, so the copy shares this seats list and its
            // SeatItems, and changing either list changes both; since the class implements
            // Cloneable, the catch branch cannot be reached.
            return (IncrSyncRoomSeatChange) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "IncrSyncRoomSeatChange{opUid=" + opUid + ", type=" + type + ", seatId=" + seatId
                + ", targetUid=" + targetUid + ", seats=" + seats + "}";
    }
}
