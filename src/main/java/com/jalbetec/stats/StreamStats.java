/*
 * Holds one stream's current bitrates, frame rates, drop rate, index and quality, which
 * QueryBuilder.appendStreamStats copies into a query; toString gives a short log form.
 */
package com.jalbetec.stats;

public class StreamStats {
    public String streamType = "unknown";
    public int dataBitrate;
    public int netBitrate;
    public float dropRate;
    public int streamIndex;
    public float fps;
    public int expectBitrate;
    public int expectFps;
    public int quality;

    public StreamStats(String streamType) {
        this.streamType = streamType;
        this.dataBitrate = 0;
        this.netBitrate = 0;
        this.dropRate = 0f;
        this.fps = 0f;
        this.expectBitrate = 0;
        this.expectFps = 0;
        // quality starts at -1 and the numeric fields at 0; toString leaves out quality and
        // streamIndex.
        this.quality = -1;
    }

    @Override
    public String toString() {
        return "type:" + streamType + ",dataBr:" + dataBitrate + ",netBr:" + netBitrate + ",dropRate:" + dropRate + ",expectBr:" + expectBitrate + ",expectFps:" + expectFps + ",fps:" + fps;
    }
}
