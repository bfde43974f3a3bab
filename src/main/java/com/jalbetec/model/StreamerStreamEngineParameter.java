/*
 * Collects the settings for starting a streaming engine: timeouts, push and pull addresses, engine
 * type names, mode flags, and nested video, audio and token settings. toJsonObject copies them
 * into a fastjson JSONObject, building one nested object per settings class field by field, while
 * toString prints a similar set for logs. backupUrl, extraInfo, extraMap, mode, publishMuted and
 * pullMuted appear in neither form.
 */
package com.jalbetec.model;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class StreamerStreamEngineParameter {
    /**
     * 300000 ms is 300 seconds, five minutes.
     */
    public int toSingleStreamerEngineTimeoutMs = 300000;
    public int reconnectTimeoutSec = 60;// StreamerEngine 重连的超时时间
    public VideoParameter videoParameter = new VideoParameter();
    public AudioParameter audioParameter = new AudioParameter();
    public StreamTokenInfo streamTokenInfo = new StreamTokenInfo();
    public String pushUrl = "";
    public String backupUrl = "";
    public String mixedStreamId = "";
    public int scenario = 0;
    public boolean enableVideo = false;
    public int slotIndex = -2;
    public int enableConnect = 0;
    public String singleStreamerEngineType = "zorro";// 默认使用 zorro
    public String connectEngineType = "unknown";
    public String pkEngineType = "unknown";
    public String streamInfo = "";
    public String pullUrl = "";
    public String token = "";
    public String extraInfo = "";
    /**
     * Keyed by string and only held here; neither toJsonObject nor toString writes it.
     */
    public HashMap<String, ExtraData> extraMap = new HashMap<>();
    public int mode = 0;
    /**
     * Boxed, so null is a possible value, and a caller unboxing it would get a
     * NullPointerException.
     */
    public Boolean publishMuted = false;
    public Boolean pullMuted = false;

    /**
     * videoParameter, audioParameter and streamTokenInfo are dereferenced directly, so each must
     * be non-null when this runs or it throws NullPointerException.
     */
    public JSONObject toJsonObject() {
        JSONObject rtn = new JSONObject();
        rtn.fluentPut("toSingleStreamerEngineTimeoutMs",toSingleStreamerEngineTimeoutMs);
        rtn.fluentPut("reconnectTimeoutSec",reconnectTimeoutSec);
        rtn.fluentPut("pushUrl", pushUrl);
        rtn.fluentPut("mixedStreamId", mixedStreamId);
        // The top-level 'scenario' is this int; the string streamTokenInfo.scenario goes
        // separately into the nested object under the same key.
        rtn.fluentPut("scenario",scenario);
        rtn.fluentPut("enableVideo",enableVideo);
        rtn.fluentPut("slotIndex", slotIndex);
        rtn.fluentPut("enableConnect", enableConnect);
        rtn.fluentPut("singleStreamerEngineType", singleStreamerEngineType);
        rtn.fluentPut("connectEngineType", connectEngineType);
        rtn.fluentPut("pkEngineType", pkEngineType);
        rtn.fluentPut("streamInfo", streamInfo);
        rtn.fluentPut("pullUrl", pullUrl);
        // This plain token is distinct from streamTokenInfo.token, which is nested below.
        rtn.fluentPut("token", token);

        // Nested fields are listed by hand, so a field added to VideoParameter or AudioParameter
        // stays out of the JSON until a line is added here.
        JSONObject videoParameterJson = new JSONObject();
        videoParameterJson.fluentPut("width",videoParameter.width);
        videoParameterJson.fluentPut("height",videoParameter.height);
        videoParameterJson.fluentPut("bitrateKbps",videoParameter.bitrateKbps);
        videoParameterJson.fluentPut("bitrateMaxPercent",videoParameter.bitrateMaxPercent);
        videoParameterJson.fluentPut("bitrateMinPercent", videoParameter.bitrateMinPercent);
        videoParameterJson.fluentPut("frameRate",videoParameter.frameRate);
        videoParameterJson.fluentPut("frameRateMinPercent", videoParameter.frameRateMinPercent);
        videoParameterJson.fluentPut("maxDelay",videoParameter.maxDelay);
        videoParameterJson.fluentPut("encStrategy", videoParameter.encStrategy);
        videoParameterJson.fluentPut("encBitrateMode", videoParameter.encBitrateMode);
        videoParameterJson.fluentPut("encMode", videoParameter.encMode);
        videoParameterJson.fluentPut("abrMode", videoParameter.abrMode);
        rtn.fluentPut("videoParameter", videoParameterJson);

        JSONObject audioParameterJson = new JSONObject();
        audioParameterJson.fluentPut("audioSamplerate",audioParameter.audioSamplerate);
        audioParameterJson.fluentPut("audioBitrateKbps",audioParameter.audioBitrateKbps);
        audioParameterJson.fluentPut("audioChannelCount",audioParameter.audioChannelCount);
        audioParameterJson.fluentPut("audioMaxDelay", audioParameter.audioMaxDelay);
        audioParameterJson.fluentPut("audioCodec", audioParameter.audioCodec);
        rtn.fluentPut("audioParameter", audioParameterJson);

        // A default StreamTokenInfo has null strings and expires 0, and these are copied as they
        // are.
        JSONObject streamTokenInfoJson = new JSONObject();
        streamTokenInfoJson.fluentPut("appid", streamTokenInfo.appid);
        streamTokenInfoJson.fluentPut("expires", streamTokenInfo.expires);
        streamTokenInfoJson.fluentPut("scenario", streamTokenInfo.scenario);
        streamTokenInfoJson.fluentPut("token", streamTokenInfo.token);
        rtn.fluentPut("streamTokenInfo", streamTokenInfoJson);

        return rtn;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString methods.
        return "StreamerStreamEngineParameter{" +
                "toSingleStreamerEngineTimeoutMs=" + toSingleStreamerEngineTimeoutMs +
                ", reconnectTimeoutSec=" + reconnectTimeoutSec +
                ", videoParameter=" + videoParameter +
                ", audioParameter=" + audioParameter +
                ", streamTokenInfo=" + streamTokenInfo +
                ", pushUrl=" + pushUrl +
                ", mixedStreamId=" + mixedStreamId +
                ", scenario=" + scenario +
                ", enableVideo=" + enableVideo +
                ", slotIndex=" + slotIndex +
                ", enableConnect=" + enableConnect +
                ", singleStreamerEngineType=" + singleStreamerEngineType +
                ", connectEngineType=" + connectEngineType +
                ", pkEngineType=" + pkEngineType +
                ", streamInfo=" + streamInfo +
                ", pullUrl=" + pullUrl +
                ", token=" + token +
                '}';
    }
}
