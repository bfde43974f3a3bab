/*
 * Builds a URL-encoded query string of key=value pairs joined by "&" that serves as one stats
 * line. The typed helpers turn numbers into text and pass them to appendParam. The two bulk
 * helpers add device load and stream metrics.
 */
package com.jalbetec.stats;

import android.text.TextUtils;

import com.jalbetec.util.NetworkTypes;
import com.jalbetec.util.StreamModuleConfig;

import java.net.URLEncoder;

public class QueryBuilder {
    private StringBuilder query;
    public void appendLong(String key, long value) {
        appendParam(key, value  + "");
    }

    public void appendFloat(String key, float value) {
        appendParam(key, value + "");
    }

    /**
     * Empty or null values are dropped along with their key, so appendParam("a","x y"), then
     * appendParam("b",""), then appendLong("c",5) yields "a=x+y&c=5". The "&" is added only when
     * something is already in the builder.
     */
    public void appendParam(String key, String value) {
        if (TextUtils.isEmpty(value))
            return;

        if (query == null)
            query = new StringBuilder(512);

        if (query.length() > 0)
            query.append("&");

        query.append(key).append("=").append(TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value));
    }

    @Override
    public String toString() {
        // Before any append this returns "" rather than null.
        return query == null ? "" : query.toString();
    }

    public void appendDeviceStats() {
        appendFloat("app_cpu_usage", ResourceMonitor.getCpuUsage());
        appendFloat("app_mem_usage", ResourceMonitor.getMemoryUsage());
        String net = NetworkTypes.getNetworkType(StreamModuleConfig.getInstance().getContext());
        appendParam("net", net);
    }

    public void appendStreamStats(StreamStats statsEntry) {
        appendLong("netBr", statsEntry.netBitrate);
        appendLong("dataBr", statsEntry.dataBitrate);
        appendLong("expectBr", statsEntry.expectBitrate);
        appendLong("expectFps", statsEntry.expectFps);
        appendFloat("fps", statsEntry.fps);
        appendFloat("drop", statsEntry.dropRate);
        appendLong("quality", statsEntry.quality);
        appendLong("delay", statsEntry.streamIndex);
    }
}
