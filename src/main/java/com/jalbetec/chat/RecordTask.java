/*
 * Serializable state for one recording session: output and temporary files, the SMRecordParams
 * used, instrumental and guide paths, scoring and player fields, and a record state code that
 * isRecording reads.
 */
package com.jalbetec.chat;

import com.jalbetec.audio.SMRecordParams;
import com.jalbetec.audio.effect.AccompanyMixer;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class RecordTask implements Serializable {

    public static final String TAG = RecordTask.class.getSimpleName();

    /**
     * -1 until setRecordState is called, so isRecording is false for a new task.
     */
    private int mRecordState = -1;
    private int mRecordVoiceState = -1;
    private String mRecordType = "audio";
    private String mMediaType = "audio";

    public File recordDir;
    public File curAudioFile;   //纯音频文件
    public File curVideoFile;  //音视频合并文件
    //混流的临时音频文件，上层不需要关注
    public File curFileB;
    public File curFileC;
    public SMRecordParams mRecordParams;
    public boolean assembleMixEnable;
    public boolean fastPublishEnable;
    public long start, end;
    private long starTime = 0;
    public String instrumentalPath;
    public String decodedInstrumentalPath;
    public String resampledInstrumentalPath;
    public String decodedGuidePath;
    public String resampledGuidePath;
    public boolean needDecrypt;

    AccompanyMixer effectType = AccompanyMixer.NONE;

    private String collaboratorUserName;
    private int grade;
    private int score;
    private boolean isNeedScore;
    /**
     * Package-private and empty at first, so only classes in this package add entries.
     */
    HashMap<Integer, Integer> volumeMap = new HashMap<>();
    private String playerAUrl;
    private String playerBUrl;
    private String cameraResolution;
    private int player = 0;
    private int lyricSentences;
    private int userSentences;
    private int mRecordOrientation;
    long latency;
    long hardwareLatency;

    public int getRecordState() {
        return mRecordState;
    }

    // 状态 1 或 2 视为录制中
    public boolean isRecording() {
        return mRecordState == 1 || mRecordState == 2;
    }

    /**
     * Any int is accepted without checks, and only 1 or 2 make isRecording return true.
     */
    public void setRecordState(int state) {
        mRecordState = state;
    }

    public void setRecordVoiceState(int state) {
        mRecordVoiceState = state;
    }
}
