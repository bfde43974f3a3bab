package com.lorrenia.quasato.online.smgateway.bean.multichat;

/**
 * Operations on a seat song, in the order of the wire enum.
 */
public enum SeatSongUpdateOp {
    ADD(0), DELETE(1), PLAY(2), UPDATE(3);

    private final int value;

    SeatSongUpdateOp(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
