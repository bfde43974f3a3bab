package com.jalbetec.report;

import com.jalbetec.model.StreamerStreamEngineParameter;
import com.jalbetec.log.LogManager;
import com.jalbetec.peer.BasePeerInterface;
import com.jalbetec.stats.QueryBuilder;
import com.jalbetec.stats.StatsReporter;
import com.jalbetec.stats.StreamStats;
import com.jalbetec.stats.TimeMarks;
import com.jalbetec.util.StreamModuleConfig;

import java.lang.ref.WeakReference;

/**
 * Events are only logged, not sent, while eventSink is null (no report address is set). Marks are TimeMarks slots, and a mark
 * of 0 or less is treated as unset. SLOT_0 is the start of this session, SLOT_4 the first audio
 * render, SLOT_5 the start of a record segment, SLOT_7 the first connect and SLOT_8 the start of
 * live.
 */
public class Reporter {
    public static final String TAG = Reporter.class.getSimpleName();
    public static Reporter INSTANCE = new Reporter();

    private WeakReference<BasePeerInterface> peer;
    private StreamerStreamEngineParameter options;

    private TimeMarks counters = new TimeMarks();

    private int cameraBeautyIndex = -1;
    private int cameraFilterIndex = -1;
    private int role = 3;

    private long recordDuration = 0L;

    /**
     * Reports audio QoS every 5 seconds. It stops rescheduling once release clears peer or the
     * weakly held peer is collected.
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (peer == null || peer.get() == null) {
                return;
            }

            BasePeerInterface bpi = peer.get();

            reportAudioQos(bpi);

            StatsReporter.instance.schedule(reconnectTask, 5000L);
        }
    };

    /**
     * Reschedules itself every 30 seconds until release unschedules it.
     */
    Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            sendPing();
            StatsReporter.instance.schedule(pingTask, 30000 * 1);
        }
    };

    StatsReporter.ReportBuffer eventSink;

    private final int SLOT_0 = 0;
    private final int SLOT_1 = 1;
    private final int SLOT_2 = 2;
    private final int SLOT_3 = 3;
    private final int SLOT_4 = 4;
    private final int SLOT_5 = 5;
    private final int SLOT_6 = 6;
    private final int SLOT_7 = 7;
    private final int SLOT_8 = 8;

    public void start(BasePeerInterface bpi, StreamerStreamEngineParameter options) {
        // The ping and end for the previous session go out before its marks are reset. On the
        // first start endSession does nothing, because SLOT_0 is unset.
        sendPing();
        endSession();
        StatsReporter.instance.unschedule(reconnectTask);

        peer = new WeakReference<>(bpi);
        this.options = options;

        // Events are sent once a report address is set; release drops the sink.
        String reportUrl = StreamModuleConfig.getInstance().getReportUrl();
        if (eventSink == null && !reportUrl.isEmpty()) {
            eventSink = new StatsReporter.ReportBuffer(TAG, reportUrl, StreamModuleConfig.getInstance().getAppId());
        }

        // SLOT_8 and the ping timer start once per live period. Later starts keep both until
        // release.
        if (counters.getMark(SLOT_8) == 0L) {
            counters.mark(SLOT_8);
            StatsReporter.instance.schedule(pingTask, 30000 * 1);
        }

        counters.mark(SLOT_0);
        counters.clearMark(SLOT_7);
        counters.clearMark(SLOT_5);
        counters.clearMark(SLOT_4);
        
        recordDuration = 0l;

        onAttach(bpi);
        QueryBuilder qb = new QueryBuilder();
        qb.appendParam("type", "create");
        
        
        send(qb);

        // Zeroing first makes setCameraIndexes see a change, so indexes set before this start are
        // reported again in the new session.
        if (cameraBeautyIndex > 0 || cameraFilterIndex > 0) {
            int index1 = cameraBeautyIndex;
            int index2 = cameraFilterIndex;
            cameraBeautyIndex = 0;
            cameraFilterIndex = 0;
            this.setCameraIndexes(index1, index2);
        }
    }

    public void onFirstAudioRender(String udid) {
        // Reported once per start, because start clears SLOT_4.
        if (counters.getMark(SLOT_4) > 0) {
            return;
        }

        counters.mark(SLOT_4);

        long render_delay = counters.elapsedSince(SLOT_0);

        QueryBuilder q = new QueryBuilder();
        q.appendParam("type", "first_audio_render");
        q.appendLong("duration", render_delay);
        q.appendParam("code", udid);
        send(q);
    }


    public void onConnectionLost() {
        QueryBuilder q = new QueryBuilder();
        q.appendParam("type", "error");
        q.appendLong("code", -999L);
        q.appendParam("msg", "connection_lost");
        send(q);

        // Record time accrues again only after a role change back to 1.
        counters.clearMark(SLOT_5);
    }

    public void onConnected(BasePeerInterface bpi) {
        if (!isValidPeer(bpi)) return;

        long connect_dur = -1L;
        String type;
        // Only the first connection after start carries a duration. Later connections are reported
        // as "reconnected" without one.
        if (counters.getMark(SLOT_7) > 0L) {
            type = "reconnected";
        } else {
            counters.mark(SLOT_7);
            connect_dur = counters.elapsedSince(SLOT_0);
            type = "connected";
        }

        QueryBuilder q = new QueryBuilder();
        q.appendParam("type", type);
        if (connect_dur > 0) {
            q.appendLong("duration", connect_dur);
        }
        send(q);

        StatsReporter.instance.schedule(reconnectTask, 5000L);
    }

    public void onConnectFailed(BasePeerInterface bpi, int error) {
        if (!isValidPeer(bpi)) return;

        QueryBuilder q = new QueryBuilder();
        // Failures before the first connection are "connect_failed". After it they are reported as
        // errors.
        if (counters.getMark(SLOT_7) <= 0L) {
            q.appendParam("type", "connect_failed");
        } else {
            q.appendParam("type", "error");
        }
        q.appendLong("code", error);
        send(q);
    }

    public void onRoleChange(int newRole) {
        if (newRole == role) {
            return;
        }

        QueryBuilder q = new QueryBuilder();
        q.appendParam("type", "role_change");
        q.appendLong("code", newRole);
        send(q);

        // Only role 1 accrues record duration.
        if (newRole == 1) {
            counters.mark(SLOT_5);
        } else {
            counters.clearMark(SLOT_5);
        }

        role = newRole;
    }

    /**
     * Adds the time since the last mark and then re-marks, so each interval is counted once. For
     * example, pings 30 s apart each add 30 s.
     */
    private long takeRecordDuration() {
        long cur = counters.elapsedSince(SLOT_5);
        if (cur > 0L) {
            recordDuration += cur;
            counters.mark(SLOT_5);
        }

        return recordDuration;
    }

    public void setCameraIndexes(int buf, int filter) {
        if (buf != this.cameraBeautyIndex) {
            this.cameraBeautyIndex = buf;
            QueryBuilder q = new QueryBuilder();
            q.appendParam("type", "cameraBeautyIndex");
            q.appendLong("code", buf);
            send(q);
        }

        if (filter != this.cameraFilterIndex) {
            this.cameraFilterIndex = filter;
            QueryBuilder q = new QueryBuilder();
            q.appendParam("type", "cameraFilterIndex");
            q.appendLong("code", filter);
            send(q);
        }
    }

    private void endSession() {
        if (counters.getMark(SLOT_0) <= 0L) {
            return;
        }

        QueryBuilder params = new QueryBuilder();
        params.appendParam("type", "end");

        fillDurations(params);

        send(params);
    }

    public void release() {
        sendPing();

        long live_dur = counters.elapsedSince(SLOT_8);

        QueryBuilder q = new QueryBuilder();
        q.appendParam("type", "release");
        q.appendLong("duration", live_dur);

        send(q);
        if (eventSink != null) {
            eventSink.reset();
            eventSink = null;
        }

        StatsReporter.instance.unschedule(pingTask);
        StatsReporter.instance.unschedule(reconnectTask);

        // With peer cleared, reconnectTask stops and isValidPeer rejects every callback.
        peer = null;

        counters.clearMark(SLOT_8);
        counters.clearMark(SLOT_5);
        counters.clearMark(SLOT_4);
        counters.clearMark(SLOT_7);
        
        recordDuration = 0l;
    }

    private void reportAudioQos(BasePeerInterface bpi) {
        if (bpi == null) {
            return;
        }

        StreamStats[] statsSet = new StreamStats[1];
        statsSet[0] = bpi.getAudioQos();

        for (StreamStats stats : statsSet) {
            QueryBuilder q = new QueryBuilder();
            q.appendParam("type", stats.streamType);
            if (stats.streamType.equals("audio_local")) {
                q.appendParam("code", bpi.getUserId());
            }
            q.appendStreamStats(stats);
            send(q);
        }
    }

    private void send(QueryBuilder q) {
        if (eventSink == null) {
            LogManager.info(TAG, "ignore, " + q.toString());
            return;
        }

        q.appendDeviceStats();
        eventSink.add(q);
    }

    private void onAttach(BasePeerInterface bpi) {

    }


    /**
     * Callbacks count only for the peer passed to the latest start.
     */
    private boolean isValidPeer(BasePeerInterface bpi) {
        if (peer == null || peer.get() == null) {
            LogManager.debug(TAG, "checkValid false !!!!");
            return false;
        }

        if (peer.get() != bpi) {
            LogManager.debug(TAG, "checkValid false !!!!");
            return false;
        }

        return true;
    }

    private void fillDurations(QueryBuilder qb) {
        // duration runs from the first connect, and live_duration from the first start after
        // release.
        long elapsed_live = counters.elapsedSince(SLOT_8);

        qb.appendLong("duration", counters.elapsedSince(SLOT_7));
        qb.appendLong("live_duration", elapsed_live);

        long cur_rec_dur = takeRecordDuration();
        if (cur_rec_dur > 0) {
            qb.appendLong("record_duration", cur_rec_dur);
        }
    }

    private void sendPing() {
        if (counters.getMark(SLOT_8) <= 0L) {
            return;
        }

        QueryBuilder params = new QueryBuilder();
        params.appendParam("type", "ping");
        fillDurations(params);
        send(params);
    }
}
