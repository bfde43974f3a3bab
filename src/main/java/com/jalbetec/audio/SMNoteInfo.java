/*
 * Bundles a note range, a valid sentence count and a list of SMMidiNote objects. Gson parses it by
 * field names, and as a Parcelable it can be passed between Android components. The protected
 * Parcel constructor and writeToParcel must handle the four fields in the same order: maxNote,
 * minNote, validSentenceNum, then noteList.
 */
package com.jalbetec.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SMNoteInfo implements Parcelable {
    @SerializedName("maxNote")
    private int maxNote;
    @SerializedName("minNote")
    private int minNote;
    @SerializedName("validSentenceNum")
    private int validSentenceNum;
    @SerializedName("noteList")
    private ArrayList<SMMidiNote> noteList;

    public SMNoteInfo() {
    }

    /**
     * This leaves validSentenceNum at 0, so it must be set separately.
     */
    public SMNoteInfo(int maxNote, int minNote, ArrayList<SMMidiNote> noteList) {
        this.maxNote = maxNote;
        this.minNote = minNote;
        this.noteList = noteList;
    }

    protected SMNoteInfo(Parcel in) {
        maxNote = in.readInt();
        minNote = in.readInt();
        validSentenceNum = in.readInt();
        // readArrayList needs a class loader that can find SMMidiNote, because writeList wrote
        // each element as a generic value.
        noteList = in.readArrayList(SMMidiNote.class.getClassLoader());
    }

    public static final Creator<SMNoteInfo> CREATOR = new Creator<SMNoteInfo>() {
        @Override
        public SMNoteInfo createFromParcel(Parcel in) {
            return new SMNoteInfo(in);
        }

        @Override
        public SMNoteInfo[] newArray(int size) {
            return new SMNoteInfo[size];
        }
    };

    public int getMaxNote() {
        return maxNote;
    }

    public void setMaxNote(int maxNote) {
        this.maxNote = maxNote;
    }

    public int getMinNote() {
        return minNote;
    }

    public void setMinNote(int minNote) {
        this.minNote = minNote;
    }

    public int getValidSentenceNum() {
        return validSentenceNum;
    }

    public void setValidSentenceNum(int validSentenceNum) {
        this.validSentenceNum = validSentenceNum;
    }

    public ArrayList<SMMidiNote> getNoteList() {
        // Returns the stored list itself, so the caller's changes show up in this object and in
        // anything parcelled later.
        return noteList;
    }

    public void setNoteList(ArrayList<SMMidiNote> noteList) {
        // Stores the reference without copying it.
        this.noteList = noteList;
    }

    @Override
    public String toString() {
        return "SMNoteInfo{" +
                "maxNote=" + maxNote +
                ", minNote=" + minNote +
                ", validSentenceNum=" + validSentenceNum +
                ", noteList=" + noteList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxNote);
        dest.writeInt(minNote);
        dest.writeInt(validSentenceNum);
        dest.writeList(noteList);
    }
}
