package com.jalbetec.sideinfo;

import com.alibaba.fastjson.JSONObject;

/**
 * A source of side information that is serialized into SEI payloads.
 */
public interface SideInfo {

    /**
     * Providers call onChanged from inside their own lock, and only when their state value
     * actually changes.
     */
    interface Listener {
        public void onChanged(SideInfo sideinfo);
    }

    void setListener(Listener listener);

    boolean isActive();

    int getType();

    JSONObject toJson();
}
