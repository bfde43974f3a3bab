/*
 * Models one seat of a multi-chat room: its numeric id, state, occupant, starlight and name, plus
 * speaking and admin flags. parseProto builds an item from a RoomProto.Seat, and copy and clone
 * duplicate one. id2Index maps a seat id to a position from 0 to 8. The nested classes hold
 * integer constants for seat state, change type and join type.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.smgateway.proto.RoomProto;

public class SeatItem implements Cloneable {
    // 两个特殊 id
    public static final int INVALID_ID = -100;
    public static final int SEND_ALL_SEAT = -10;

    // 有效 id
    public static final int SEAT_ID_HOST = 100;
    public static final int SEAT_ID_NUM_1 = 101;
    public static final int SEAT_ID_NUM_2 = 102;
    public static final int SEAT_ID_NUM_3 = 103;
    public static final int SEAT_ID_NUM_4 = 104;
    public static final int SEAT_ID_NUM_5 = 201;
    public static final int SEAT_ID_NUM_6 = 202;
    public static final int SEAT_ID_NUM_7 = 203;
    public static final int SEAT_ID_NUM_8 = 204;

    public static final int NOT_ON_SPEAKING = 0;
    public static final int ON_SPEAKING = 1;

    public int seatId = 0;// 见SEAT_ID_*
    public int seatStatus = 0;// 见SEATSTATE
    public long userId = 0;
    public long starLight = 0;//星光
    /**
     * Gson reads and writes this field under the JSON key userName.
     */
    @SerializedName("userName")
    public String userName = "";
    public int isSpeaking = NOT_ON_SPEAKING;
    public boolean onlyUpdateSpeakAnim = false;
    public boolean isAdmin = false;

    /**
     * Maps INVALID_ID to -1 and the host seat 100 to 0. Other ids use the hundreds digit to pick a
     * block of four and the last digit for the place in it. For example, 103 gives (1-1)*4+3 = 3,
     * and 202 gives (2-1)*4+2 = 6, so seats 101 to 204 fill indices 1 to 8.
     */
    public static int id2Index(int id) {
        if (id == INVALID_ID) {
            return -1;
        }
        if (id == SEAT_ID_HOST) {
            return 0;
        }
        int off = (id / 100 - 1) * 4;

        return off + id % 10;
    }

    public SeatItem() {
    }

    public SeatItem(int seatId, long userId) {
        this.seatId = seatId;
        this.userId = userId;
    }

    public SeatItem(int seatId, long userId, long starLight) {
        this.seatId = seatId;
        this.userId = userId;
        this.starLight = starLight;
    }

    /**
     * 从item复制字段(不含isAdmin)
     *
     */
    public void copy(SeatItem item) {
        this.onlyUpdateSpeakAnim = item.onlyUpdateSpeakAnim;
        this.starLight = item.starLight;
        this.userId = item.userId;
        this.isSpeaking = item.isSpeaking;
        this.seatId = item.seatId;
        this.seatStatus = item.seatStatus;
        this.userName = item.userName;
    }

    /**
     * isSpeaking and onlyUpdateSpeakAnim are not in the proto, so they keep their defaults of
     * NOT_ON_SPEAKING and false.
     */
    public static SeatItem parseProto(RoomProto.Seat s) {
        SeatItem item = new SeatItem();
        item.seatId = s.getSeatId();
        item.seatStatus = s.getSeatStatus();
        item.userId = s.getUserId();
        item.starLight = s.getStarLight();
        item.userName = s.getUserName();
        item.isAdmin = s.getIsAdmin();
        return item;
    }

    @Override
    public SeatItem clone() {
        try {
            return (SeatItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "SeatItem{" +
                "seatId=" + seatId +
                ", seatStatus=" + seatStatus +
                ", userId=" + userId +
                ", starLight=" + starLight +
                ", userName=" + userName +
                '}';
    }

    public boolean isOnSpeaking() {
        return isSpeaking == ON_SPEAKING;
    }

    public boolean isEmpty() {
        // Both conditions are needed: a seat with no user in the MUTE or BAN state is not counted
        // as empty.
        return seatStatus == SEATSTATE.NORMAL && userId == 0;
    }

    public boolean isBan() {
        return seatStatus == SEATSTATE.BAN;
    }

    public static class CHANGETYPE {
        public static final int NONE = 0;
        public static final int JOIN_SEAT = 1;
        public static final int QUIT_SEAT = 2;
        public static final int CHANGE_SEAT = 3;
        public static final int PULL_SEAT = 4;
        public static final int MODIFY_SEAT = 5;
        public static final int CLEAN_SEAT_USER = 6;
    }

    public static class SEATSTATE {
        public static final int NORMAL = 0;
        public static final int MUTE = 1;
        public static final int BAN = 2;
    }

    public static class JOINTYPE {
        public static final int JOIN = 0;
        public static final int ACCEPT = 1;
    }
}
