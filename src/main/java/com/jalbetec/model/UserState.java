/*
 * Tracks one user's identity and session status: uid, room id, role, and connection and mute
 * flags, with bean accessors and a reset.
 */
package com.jalbetec.model;

public class UserState {

    public String uid = "0";
    public String roomId = "0";
    /**
     * Boxed types let setters store null, and unboxing such a value at a caller throws
     * NullPointerException.
     */
    public Integer role = 3;
    public Boolean connected = false;
    public Boolean mute = false;

    /**
     * Restores the field-initializer defaults, so a reset instance matches a new one; keep both in
     * step when adding fields.
     */
    public void reset() {
        this.uid = "0";
        roomId = "0";
        role = 3;
        connected = false;
        mute = false;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public Boolean getMute() {
        return mute;
    }

    public void setMute(Boolean mute) {
        this.mute = mute;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "uid: +" + uid + ", roomId:+"+ roomId + " role: " + role + " connected: " + connected + " mute: " + mute;
    }
}
