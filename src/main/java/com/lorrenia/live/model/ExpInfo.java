package com.lorrenia.live.model;

import com.lorrenia.framework.smgateway.proto.SmSync;

/** The experience a prop gave: how it plays and by how much it grew. */
public class ExpInfo {
    public int playType;
    public int incr;

    public ExpInfo parseProto(SmSync.ExpInfo proto) {
        playType = proto.getPlayType();
        incr = proto.getIncr();
        return this;
    }

    @Override
    public String toString() {
        return "ExpInfo{playType=" + playType + ", incr=" + incr + '}';
    }
}
