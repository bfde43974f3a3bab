package com.lorrenia.quasato.online.smgateway.bean.turntable;

/**
 * Settings of a seat turntable to create: entry gold, player count, whether the creator plays.
 */
public class CreateTurntableRequest {
    public int countLimit;
    public int gold;
    public boolean isWithMe;
    public int mode;
}
