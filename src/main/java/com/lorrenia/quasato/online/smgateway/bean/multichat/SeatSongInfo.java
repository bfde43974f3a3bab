package com.lorrenia.quasato.online.smgateway.bean.multichat;

import java.util.List;

/**
 * The seats' song list and how it plays.
 */
public class SeatSongInfo {
    public int playWay;
    public List<SeatSongItem> seatSongItems;
}
