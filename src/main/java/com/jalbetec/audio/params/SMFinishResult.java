/*
 * Carries one session's singing results as a serializable value object: counts of validly sung
 * sentences overall and among the first few, a voice gain, a not-sing rate, voice start and end
 * offsets in milliseconds, and two loudness readings. Every field has a plain getter and setter,
 * and toString joins all eight into one line for logging.
 */
package com.jalbetec.audio.params;

import java.io.Serializable;

/**
 * Being Serializable, its field names and types make up the serialized layout, so renaming or
 * retyping one changes what a stored or sent instance must match.
 */
public class SMFinishResult implements Serializable {

    /**
     * Fields stay zero until set, and setters store any value unchecked, so negative counts or NaN
     * rates pass through unchanged.
     */
    private int singedValidSentenceNum;
    private float audioVoiceGain;
    private float notSingRate;
    private int voiceStartTimeMs;
    private int voiceEndTimeMs;
    private int firstFewValidSentNum;

    private double loudness;
    private double vocalLoudness;

    public int getSingedValidSentenceNum() {
        return singedValidSentenceNum;
    }

    public void setSingedValidSentenceNum(int singedValidSentenceNum) {
        this.singedValidSentenceNum = singedValidSentenceNum;
    }

    public float getAudioVoiceGain() {
        return audioVoiceGain;
    }

    public void setAudioVoiceGain(float audioVoiceGain) {
        this.audioVoiceGain = audioVoiceGain;
    }

    public float getNotSingRate() {
        return notSingRate;
    }

    public void setNotSingRate(float notSingRate) {
        this.notSingRate = notSingRate;
    }

    public int getVoiceStartTimeMs() {
        return voiceStartTimeMs;
    }

    public void setVoiceStartTimeMs(int voiceStartTimeMs) {
        this.voiceStartTimeMs = voiceStartTimeMs;
    }

    public int getVoiceEndTimeMs() {
        return voiceEndTimeMs;
    }

    public void setVoiceEndTimeMs(int voiceEndTimeMs) {
        this.voiceEndTimeMs = voiceEndTimeMs;
    }

    public int getFirstFewValidSentNum() {
        return firstFewValidSentNum;
    }

    public void setFirstFewValidSentNum(int firstFewValidSentNum) {
        this.firstFewValidSentNum = firstFewValidSentNum;
    }

    public void setLoudness(double loudness) {
        this.loudness = loudness;
    }

    public void setVocalLoudness(double vocalLoudness) {
        this.vocalLoudness = vocalLoudness;
    }


    public double getVocalLoudness() {
        return vocalLoudness;
    }

    public double getLoudness() {
        return loudness;
    }

    @Override
    public String toString() {
        return "SMFinishResult{" +
                "singedValidSentenceNum=" + singedValidSentenceNum +
                ", audioVoiceGain=" + audioVoiceGain +
                ", notSingRate=" + notSingRate +
                ", voiceStartTimeMs=" + voiceStartTimeMs +
                ", voiceEndTimeMs=" + voiceEndTimeMs +
                ", firstFewValidSentNum=" + firstFewValidSentNum +
                ", loudness=" + loudness +
                ",vocalLoudness=" + vocalLoudness +
                "}";
    }
}
