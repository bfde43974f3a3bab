/*
 * Tracks song id, play state and position for SEI side info. play, pause and stop each record the
 * new state under the object lock and call the listener only when the state code changes. toJson
 * reports the position, extrapolated while playing, and fromJson reads the same three fields back
 * into an AccompanyState. The state is -1 before any call, then 0 after play, 1 after pause and 2
 * after stop.
 */
package com.jalbetec.sideinfo;

import com.alibaba.fastjson.JSONObject;
import com.jalbetec.log.LogManager;

public class AccompanySideInfo implements SideInfo {

    private Listener listener;

    /**
     * A whole-second reading of System.nanoTime. A stopped state stays active until this second.
     */
    private long stopUntil;

    /**
     * Read only while state is 0, so toJson can add the time played since play was called.
     */
    private long playStartNanos;
    private long position;
    private String songId;
    private int state = -1;

    public static class AccompanyState {
        public String song;
        public int act;
        public long pos;

        public AccompanyState(String song, int act, long position) {
            this.song = song;
            this.act = act;
            this.pos = position;
        }
    }

    @Override
    synchronized public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    synchronized public boolean isActive() {
        if (state == 2) {
            // A stop is reported for 60 seconds and then drops out of the payload. Any other state
            // set by a call is active.
            return System.nanoTime()/1000000000L < stopUntil;
        }

        return state > -1;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        synchronized (this) {
            jsonObject.put("song", songId);
            jsonObject.put("act", state);

            long pos = position;
            if (state == 0) {
                // Adds the elapsed nanoseconds divided by one million, so position is treated as
                // milliseconds. For example, play at 5000 followed by toJson 2.5 s later reports
                // 7500.
                pos += (System.nanoTime() - playStartNanos) / 1000000;
            }
            jsonObject.put("pos", pos);
        }

        return jsonObject;
    }

    /**
     * Reads no instance state, so unpack can call it on a fresh object. It returns null when song,
     * act or pos is missing.
     */
    public AccompanyState fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            String song = jsonObject.getString("song");
            Integer act = jsonObject.getInteger("act");
            Long pos = jsonObject.getLong("pos");
            if (song != null && act != null && pos != null) {
                return new AccompanyState(song, act, pos);
            }
        }

        return null;
    }

    public boolean play(String songId, long position) {
        boolean changed = false;
        long lastPosition;
        synchronized (this) {
            int lastState = state;
            lastPosition = this.position;
            this.songId = songId;
            this.state = 0;
            this.position = position;
            playStartNanos = System.nanoTime();

            changed = lastState != state;

            // The listener is called only when the state code changes, so a new song or a seek
            // while playing does not notify it.
            if (changed && listener != null) {
                listener.onChanged(this);
            }
        }

        // Logs on a state change, or when the position moves into another 10000 block. For
        // example, 19999 to 20000 logs, but 12000 to 15000 does not.
        if (changed || position/10000 != lastPosition/10000) {
            LogManager.info("MediaSideInfoAccompany", "playing songId:" + songId + ", pos:" + position);
        }
        return changed;
    }

    public boolean pause(String songId, long position) {
        boolean changed = false;
        synchronized (this) {
            int lastState = state;
            this.songId = songId;
            this.state = 1;
            this.position = position;

            changed =lastState != state;

            if (changed && listener != null) {
                listener.onChanged(this);
            }
        }

        LogManager.info("MediaSideInfoAccompany", "pause songId:" + songId + ", pos:" + position);

        return changed;
    }

    public boolean stop(String songId, long position) {
        boolean changed = false;
        synchronized (this) {
            int lastState = state;
            this.songId = songId;
            // The stop is kept active for 60 whole seconds of the monotonic clock.
            this.stopUntil = System.nanoTime() / 1000000000L + 60; // send 1 min
            this.state = 2;
            this.position = position;

            changed =lastState != state;

            if (changed && listener != null) {
                listener.onChanged(this);
            }
        }

        LogManager.info("MediaSideInfoAccompany", "stop songId:" + songId + ", pos:" + position);

        return changed;
    }

    @Override
    public int getType() {
        return 2;
    }
}
