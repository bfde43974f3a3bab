/*
 * Tracks whether the app is in the background as side info of type 1. It stays active while in the
 * background and for five seconds after it returns.
 */
package com.jalbetec.sideinfo;

import com.alibaba.fastjson.JSONObject;
import com.jalbetec.log.LogManager;

public class BackgroundSideInfo implements SideInfo {

    private Listener listener;
    private boolean inBackground;
    private long backgroundUntil;

    public BackgroundSideInfo() {
        // Starting the deadline at now keeps a new instance inactive, because isActive compares
        // with a strict less-than.
        backgroundUntil = System.nanoTime() / 1000000000L;
    }

    @Override
    synchronized public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    synchronized public boolean isActive() {
        // True while in the background, and true for about 5 more seconds after leaving it, so the
        // return to foreground is still carried.
        return inBackground || (!inBackground && System.nanoTime() / 1000000000L < backgroundUntil);}

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        synchronized (this) {
            jsonObject.put("back", inBackground);
        }

        return jsonObject;
    }

    /**
     * Returns null for a null object. Otherwise it returns the "back" value of the payload's
     * top-level fields, where the manager merges this type.
     */
    public Boolean fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            return jsonObject.getBoolean("back");
        }

        return null;
    }

    public boolean setBackground(boolean inBg) {
        boolean changed = false;
        synchronized (this) {
            changed = inBg != inBackground;
            if (inBg && !inBackground) {
                inBackground = true;
                // The 1000-second deadline has no effect while in the background, because
                // inBackground alone keeps this active.
                backgroundUntil = System.nanoTime() / 1000000000L + 1000;
            }
            else if (!inBg && inBackground) {
                inBackground = false;
                backgroundUntil = System.nanoTime() / 1000000000L + 5;
            }

            if (changed && listener != null) {
                listener.onChanged(this);
            }
        }

        // This logs on every call, even when the flag does not change.
        LogManager.info("MediaSideInfoBackground", "enter background:" + inBg + ", insert sei later");

        return changed;
    }

    @Override
    public int getType() {
        return 1;
    }
}
