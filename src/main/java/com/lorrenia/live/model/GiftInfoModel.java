/*
 * A gift entry parsed by Gson from the gift list JSON, with checks for the two known type values.
 */
package com.lorrenia.live.model;

import com.google.gson.annotations.SerializedName;

/** A gift of the gift list: id, kind, price in gold, icon and animation pack. */
public class GiftInfoModel {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FULL_SCREEN = 1;

    @SerializedName("gift_id")
    public int gift_id;
    @SerializedName("type")
    public int type;
    @SerializedName("gold")
    public int gold;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("play_image_url")
    public String playImageUrl;
    @SerializedName("download_url")
    public String downloadUrl;
    @SerializedName("img_bag")
    public String img_bag;
    /**
     * Without a SerializedName tag, Gson fills it from a "propsFormat" key when present.
     */
    public GiftPropsInfo.PropsFormat propsFormat;

    /**
     * A type other than 0 or 1 makes both this and isFullScreenGift false.
     */
    public boolean isNormalGift() {
        return type == TYPE_NORMAL;
    }

    public boolean isFullScreenGift() {
        return type == TYPE_FULL_SCREEN;
    }

    @Override
    public String toString() {
        return "GiftInfoModel{gift_id=" + gift_id + ", type=" + type + '}';
    }
}
