/*
 * A prop either parsed by Gson from JSON under the names in its SerializedName tags, or filled
 * from the gateway's sync proto.
 */
package com.lorrenia.live.model;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.smgateway.proto.SmSync;

/** A prop sent in a room: its id, type, count, icon and animation. */
public class PropInfo {
    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public int type;
    @SerializedName("count")
    public int count;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("svga_url")
    public String svgaUrl;
    @SerializedName("name")
    public String name;

    /**
     * Overwrites all six fields from the proto and returns this, so it can follow new PropInfo()
     * in one expression.
     */
    public PropInfo parseProto(SmSync.PropInfo proto) {
        id = proto.getId();
        type = proto.getType();
        count = proto.getCount();
        iconUrl = proto.getIconUrl();
        svgaUrl = proto.getSvgaUrl();
        name = proto.getName();
        return this;
    }

    @Override
    public String toString() {
        return "PropInfo{id=" + id + ", type=" + type + ", count=" + count + ", name='" + name + "'}";
    }
}
