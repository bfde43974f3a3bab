/*
 * Carries device audio settings: buffer size, sample rate, resampling, recording channel count,
 * stream type and two adaptation values. The Context constructor fills only the buffer size, from
 * the AudioManager output-frames-per-buffer property; every other field keeps its default until
 * set. setAdaptationType normalises its input through computeAdaptationType, while copy and clone
 * duplicate stored values directly.
 */
package com.jalbetec.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class SystemAudioInfo {
    private int bufferSize = 1024;
    /**
     * A fixed default; the Context constructor does not read the device sample rate.
     */
    private int sampleRate = 44100;
    private boolean isNeedResample = false; //是否需要重采样
    private int recordChannelCount = 1; //录音通道
    private int streamType = 1;  //推流方式
    /**
     * -1 until setAdaptationType runs; after that it can only be 0 or 1.
     */
    private int adaptationType = -1;
    private int adaptationTypeForOutside = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public SystemAudioInfo(){

    }

    public SystemAudioInfo(Context context){
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The property can be absent, which gives null, and a non-numeric string is caught below.
        // In both cases bufferSize stays at 1024.
        String bufSizeStr = mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        if(bufSizeStr != null){
            try {
                setBufferSize(Integer.parseInt(bufSizeStr));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public boolean isNeedResample() {
        return isNeedResample;
    }

    public boolean isStereo() {
        // Only a count of exactly 2 counts as stereo; 1 or any other value gives false.
        return recordChannelCount == 2;
    }

    public int getRecordChannelCount() {
        return recordChannelCount;
    }

    public int getAdaptationType() {
        return adaptationType;
    }

    public int getAdaptationTypeForOutside() {
        return adaptationTypeForOutside;
    }

    public void setNeedResample(boolean isNeedResample) {
        this.isNeedResample = isNeedResample;
    }

    public void setRecordChannelCount(int recordChannelCount) {
        this.recordChannelCount = recordChannelCount;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setAdaptationType(int adaptationType) {
        // The stored value is the normalised result, not the argument.
        this.adaptationType = computeAdaptationType(adaptationType);
    }

    public void setAdaptationTypeForOutside(int adaptationTypeForOutside) {
        this.adaptationTypeForOutside = adaptationTypeForOutside;
    }

    public SystemAudioInfo copy() {
        SystemAudioInfo copy = new SystemAudioInfo();
        copy.setSampleRate(this.sampleRate);
        copy.setNeedResample(this.isNeedResample);
        copy.setRecordChannelCount(this.recordChannelCount);
        copy.setStreamType(this.streamType);
        copy.setBufferSize(this.bufferSize);
        // Copies the stored value as is, so the initial -1 stays -1 in the copy.
        copy.adaptationType = this.adaptationType;
        copy.setAdaptationTypeForOutside(this.adaptationTypeForOutside);
        return copy;
    }

    // 输入为 -1 或 1 时，仅在 API 27 及以上返回 1，其余情况返回 0
    private int computeAdaptationType(int i){
        // Worked values: 0 stays 0, -1 on API 26 gives 0, -1 on API 27 gives 1, and 5 gives 0.
        if ( i == 0 ) {
            return i;
        } else if (i == -1 || i == 1) {
            return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ? 1 : 0;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "SMSystemAudioInfo{" +
                "bufferSize=" + bufferSize +
                ", samplerate=" + sampleRate +
                ", isNeedResample=" + isNeedResample +
                ", recordChannelCount=" + recordChannelCount +
                ", streamType=" + streamType +
                ", adaptationType=" + adaptationType +
                ", adaptationTypeForOutside=" + adaptationTypeForOutside +
                '}';
    }
}
