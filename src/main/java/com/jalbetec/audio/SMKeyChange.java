/*
 * Holds one key change as a pitch-class number, a scale number and a time. It can be mapped by
 * Gson through its field names, written to an Android Parcel, or serialised by Java. The string
 * constructor converts note and scale names through the two static lookups. compareTo orders
 * instances by time, so a list of changes sorts chronologically.
 */
package com.jalbetec.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
变调对象，变调组的成员
*/
public class SMKeyChange implements Parcelable,Serializable,Comparable<SMKeyChange> {
    @SerializedName("key")
    private int key;
    @SerializedName("scale")
    private int scale;
    @SerializedName("time")
    private float time;

    public SMKeyChange(int key,int scale,float time){
        this.key=key;
        this.scale=scale;
        this.time=time;
    }

    public SMKeyChange(String key,String scale,float time){
        this.key=musicalKeyIntegerValueFromString(key);
        this.scale=musicalScaleIntegerValueFromString(scale);
        this.time=time;
    }

    /**
     * This reads in the same order writeToParcel writes: key, scale, time. Changing one side
     * without the other corrupts the data.
     */
    protected SMKeyChange(Parcel in) {
        key=in.readInt();
        scale=in.readInt();
        time=in.readFloat();
    }

    public static final Creator<SMKeyChange> CREATOR = new Creator<SMKeyChange>() {
        @Override
        public SMKeyChange createFromParcel(Parcel in) {
            return new SMKeyChange(in);
        }

        @Override
        public SMKeyChange[] newArray(int size) {
            return new SMKeyChange[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
        dest.writeInt(scale);
        dest.writeFloat(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getKey(){
        return key;
    }

    public int getScale(){
        return scale;
    }

    public float getTime(){
        return time;
    }

    public float getTimeUsec() {
        // Multiplies by 1,000,000; for example, a time of 1.5 gives 1500000.0.
        return time*1000000;
    }

    @Override
    public int compareTo(SMKeyChange o) {
        if(this.time==o.time){
            return 0;
        }
        return this.time<o.time?-1:1;
    }

    /**
     * A null key throws NullPointerException. Any name not listed, such as lower-case "c#",
     * returns 0, the same as "C". For example, "F#" and "Gb" both give 6.
     */
    public static Integer musicalKeyIntegerValueFromString(String key) {
        if (key.equals("C") ||  key.equals("B#"))
            return 0;
        if (key.equals("Db") ||  key.equals("C#"))
            return 1;
        if (key.equals("D"))
            return 2;
        if (key.equals("Eb") ||  key.equals("D#"))
            return 3;
        if (key.equals("E"))
            return 4;
        if (key.equals("F") ||  key.equals("E#"))
            return 5;
        if (key.equals("Gb") ||  key.equals("F#"))
            return 6;
        if (key.equals("G"))
            return 7;
        if (key.equals("Ab") ||  key.equals("G#"))
            return 8;
        if (key.equals("A"))
            return 9;
        if (key.equals("Bb") ||  key.equals("A#"))
            return 10;
        if (key.equals("B"))
            return 11;
        return 0;
    }

    public static Integer musicalScaleIntegerValueFromString(String scale) {
        // Matching is exact and case-sensitive: "Major" gives 0, "Minor" gives 1, and anything
        // else, including null, gives 2.
        return "Major".equals(scale)?0:"Minor".equals(scale)?1:2;

    }

    @Override
    public String toString() {
        return "SMKeyChange{" +
                "key=" + key +
                ", scale=" + scale +
                ", time=" + time +
                '}';
    }
}
