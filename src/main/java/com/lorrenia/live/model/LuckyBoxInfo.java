/*
 * Holds a lucky box read from the gift proto, plus where it came from, which is set separately.
 */
package com.lorrenia.live.model;

import com.lorrenia.framework.smgateway.proto.GiftProto;

/** A lucky box that came with a gift (source 1) or a prop (source 2). */
public class LuckyBoxInfo {
    public int id;
    public int type;
    public int count;
    public String iconUrl;
    private int sourceType;

    /**
     * Copies id, type, count and icon but leaves sourceType alone, so callers set it with
     * setSourceType; returns this for chaining.
     */
    public LuckyBoxInfo parseProto(GiftProto.LuckyBox proto) {
        id = proto.getId();
        type = proto.getType();
        count = proto.getCount();
        iconUrl = proto.getIconUrl();
        return this;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "LuckyBoxInfo{id=" + id + ", type=" + type + ", count=" + count + ", sourceType=" + sourceType + '}';
    }
}
