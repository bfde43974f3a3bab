package com.lorrenia.quasato.online.smgateway.bean.multichat;

/**
 * A change to the seat song list: who made it, which operation (SeatSongUpdateOp order) and the
 * song.
 */
public class SeatSongMsg {
    public long opUid;
    public int op;
    public SeatSongItem seatSongItem;
}
