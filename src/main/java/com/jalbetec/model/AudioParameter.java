/*
 * Holds audio publish settings with defaults of 44100, 64 kbps and 2 channels;
 * StreamerStreamEngineParameter copies all five fields into its nested audioParameter JSON.
 */
package com.jalbetec.model;

public class AudioParameter
{
    public int audioSamplerate = 44100;         // 音频采样率
    public int audioBitrateKbps = 64;           // 音频码率 kbps
    public int audioChannelCount = 2;           // 音频通道数
    public int audioMaxDelay = 5000;           // 发布音频时，该音频可以容忍的最大延迟
    public int audioCodec = 2;           // 音频编码类型

    @Override
    public String toString() {
        return "AudioParameter{" +
                "audioSamplerate=" + audioSamplerate +
                ", audioBitrateKbps=" + audioBitrateKbps +
                ", audioChannelCount=" + audioChannelCount +
                ", audioMaxDelay=" + audioMaxDelay +
                ", audioCodec=" + audioCodec +
                '}';
    }
}
