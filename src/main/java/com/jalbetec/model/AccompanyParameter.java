package com.jalbetec.model;

import com.alibaba.fastjson.JSONObject;
import com.jalbetec.audio.effect.AccompanyMixer;
import com.jalbetec.audio.effect.MSAEParam;

/**
 * toJsonObject writes only the paths, position, state and the three volumes. enabled, mixer,
 * effectParam, role, localMuted and voiceMuted stay out of the JSON.
 */
public class AccompanyParameter {
    public boolean enabled;
    public AccompanyMixer mixer;
    public String accompanyPath = "";
    public String guidePath = "";
    public int accompanyVolume = 0;
    public int voiceVolume = 0;
    public int guideVolume = 0;
    public long accompanyPosition = 0; // 伴奏播放进度
    public MSAEParam effectParam;
    public int accompanyState = 6;
    public int role = 3;
    public boolean localMuted = false;
    public boolean voiceMuted = false;

    public JSONObject toJsonObject() {
        JSONObject rtn = new JSONObject();
        rtn.fluentPut("accompanyPath", accompanyPath);
        rtn.fluentPut("guidePath", guidePath);
        rtn.fluentPut("accompanyPosition",accompanyPosition);
        rtn.fluentPut("accompanyState", accompanyState);
        rtn.fluentPut("accompanyVolume", accompanyVolume);
        rtn.fluentPut("voiceVolume", voiceVolume);
        rtn.fluentPut("guideVolume", guideVolume);
        return rtn;
    }
}
