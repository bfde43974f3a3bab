/*
 * Gson maps the JSON keys appid, scenario, token and expires onto these fields, which start null
 * or 0; StreamerStreamEngineParameter nests all four in its JSON.
 */
package com.jalbetec.model;

import com.google.gson.annotations.SerializedName;

public class StreamTokenInfo {

    @SerializedName("appid")
    public String appid;
    @SerializedName("scenario")
    public String scenario;
    @SerializedName("token")
    public String token;
    @SerializedName("expires")
    public int expires;

    @Override
    public String toString() {
        return "StreamTokenInfo{" +
                "scenario=" + scenario +
                ", token=" + token +
                ", appid=" + appid +
                ", expires=" + expires +
                '}';
    }
}
