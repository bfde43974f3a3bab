/*
 * A mutable, serialisable set of recording settings: file paths, buffer and sample-rate values,
 * latency figures, channel counts and flags. create() returns a fresh instance, and each
 * with-method sets one field and returns the same object, so calls chain. Fields that have no
 * with-method are assigned directly, since most of them are public.
 */
package com.jalbetec.audio;

import android.media.AudioManager;

import java.io.Serializable;

public class SMRecordParams implements Serializable {

    public static final String TAG = SMRecordParams.class.getSimpleName();
    public int buffersize;
    /**
     * These are package-private and have no accessor here, so only code in com.jalbetec.audio can
     * read or set them.
     */
    double start,end;
    public int fileAoffset,fileBoffset;
    public int fileAlength,fileBlength;
    public double latencyadjust;
    public int sampleRate;
    public String voicepath;
    /**
     * This starts as an empty string while the other paths start as null, so null checks treat
     * file A differently from B and C.
     */
    public String fileApath = "";
    public String fileBpath;
    public String fileCpath;
    public String mixerpath;
    private int segmentCount = 0;
    private int status = 0;
    private int voiceStatus = 0;
    /**
     * Starts at 2, unlike recordChannelCount.
     */
    public int channelCount = 2;
    public String outputDir;
    public double hardwareLatency;
    public double voiceStartTime;
    public int recordChannelCount = 1;//默认为单声道
    public int recorderStreamType = AudioManager.STREAM_MUSIC;
    public boolean isSupportVideoCall = false;
    public int operateType = 1;
    public boolean isVideoType = false;

    public boolean inputEnable;
    public boolean outputEnable;
    public String title;
    public String artist;
    public boolean noiseReductionEnable;
    public float voicePreGain = 1;
    /**
     * Stays -1 until a caller assigns it.
     */
    public int pushSdkType = -1;
    public String outputName;

    public static SMRecordParams create(){
        return new SMRecordParams();
    }

    /**
     * No with-method checks ranges; every value is stored exactly as given.
     */
    public SMRecordParams withBuffersize(int buffersize) {
        this.buffersize = buffersize;
        return this;
    }
    public SMRecordParams withLatencyAdjust(double latencyadjust) {
        this.latencyadjust = latencyadjust;
        return this;
    }
    public SMRecordParams withFileApath(String fileApath) {
        this.fileApath = fileApath;
        return this;
    }
    public SMRecordParams withFileBpath(String fileBpath) {
        this.fileBpath = fileBpath;
        return this;
    }
    public SMRecordParams withFileCpath(String fileCpath) {
        this.fileCpath = fileCpath;
        return this;
    }
    public SMRecordParams withOutputDir(String directory) {
        this.outputDir = directory;
        return this;
    }

    public SMRecordParams withRecorderStreamType(int streamType) {
        this.recorderStreamType = streamType;
        return this;
    }

    public SMRecordParams withSupportVideoCall(boolean isSupportVideoCall) {
        this.isSupportVideoCall = isSupportVideoCall;
        return this;
    }

    public SMRecordParams withOutputName(String outputName) {
        this.outputName = outputName;
        return this;
    }

    public SMRecordParams withSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public SMRecordParams withChannelCount(int channelCount) {
        this.channelCount = channelCount;
        return this;
    }
}
