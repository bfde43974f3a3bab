/*
 * Data holder for one detected note: a start time, a duration, a cents value and a near-standard
 * flag, mapped to JSON by Gson field names. It is Serializable but not Parcelable, so when
 * SMNoteInfo writes its note list to a Parcel, each note goes through Java serialisation.
 */
package com.jalbetec.audio;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SMMidiNote implements Serializable {
    @SerializedName("startTime")
    private int startTime;
    @SerializedName("duration")
    private int duration;
    @SerializedName("cents")
    private int cents;
    /**
     * Gson fills this from the JSON name "isNearStandard", while the setter uses the shorter name
     * nearStandard.
     */
    @SerializedName("isNearStandard")
    private boolean isNearStandard;

    public SMMidiNote() {
    }

    /**
     * This leaves isNearStandard false, so call setNearStandard afterwards if needed.
     */
    public SMMidiNote(int startTime, int duration, int cents) {
        this.startTime = startTime;
        this.duration = duration;
        this.cents = cents;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCents() {
        return cents;
    }

    public void setCents(int cents) {
        this.cents = cents;
    }

    public boolean isNearStandard() {
        return isNearStandard;
    }

    public void setNearStandard(boolean nearStandard) {
        isNearStandard = nearStandard;
    }

    @Override
    public String toString() {
        return "SMMidiNote{" +
                "startTime=" + startTime +
                ", duration=" + duration +
                ", cents=" + cents +
                ", isNearStandard=" + isNearStandard +
                '}';
    }
}
