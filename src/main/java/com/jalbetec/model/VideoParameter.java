/*
 * Holds video encoding settings with defaults; StreamerStreamEngineParameter copies every field
 * into its nested videoParameter JSON, and toString lists them all.
 */
package com.jalbetec.model;

public class VideoParameter {
    public int width = 352;                 // 视频宽度
    public int height = 640;                // 视频高度
    public int bitrateKbps = 800;           // 码率 kbps

    public int bitrateMaxPercent = 100;     // 最大码率比例

    /**
     * With the defaults, 40 to 100 percent of 800 kbps gives a range of 320 to 800 kbps.
     */
    public int bitrateMinPercent = 40;      // 最小码率比例

    public int frameRate = 15;              // 帧率
    /**
     * At the defaults, 60 percent of 15 gives a floor of 9 frames per second.
     */
    public int frameRateMinPercent = 60;    // 帧率的最小百分比
    public int maxDelay = 3000;             // 该视频可以容忍的最大延时
    public int encStrategy = 1;             // 编码策略
    public int encBitrateMode = 0;          // 码率模式
    public int encMode = 0;                 // 编码模式
    public int abrMode = 0;                 // 自适应码率模式

    @Override
    public String toString() {
        return "VideoParameter{" +
                "width=" + width +
                ", height=" + height +
                ", bitrateKbps=" + bitrateKbps +
                ", bitrateMaxPercent=" + bitrateMaxPercent +
                ", bitrateMinPercent=" + bitrateMinPercent +
                ", frameRate=" + frameRate +
                ", frameRateMinPercent=" + frameRateMinPercent +
                ", maxDelay=" + maxDelay +
                ", encStrategy=" + encStrategy +
                ", encBitrateMode=" + encBitrateMode +
                ", encMode=" + encMode +
                ", abrMode=" + abrMode +
                '}';
    }
}
