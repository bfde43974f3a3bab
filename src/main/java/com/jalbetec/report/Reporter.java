/*
 * Reports streaming-session events for one peer through the shared INSTANCE, building each event
 * as a QueryBuilder parameter set and queuing it on a StatsReporter.ReportBuffer. start opens a
 * session, sends create and arms a 30-second ping timer once per live period. onConnected arms a
 * 5-second audio QoS timer that reschedules itself while the peer is still reachable. Connection
 * callbacks count only for the peer passed to the latest start, and durations come from TimeMarks
 * slots that are marked and cleared as events arrive. release sends the last ping and a release
 * event, stops both timers and drops the sink and peer, so a new live period needs start again.
 */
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
 * of 0 or less is treated as unset. MARK_SESSION_START is the start of this session,
 * MARK_FIRST_AUDIO_RENDER the first audio render, MARK_RECORD_START the start of a record
 * segment, MARK_FIRST_CONNECT the first connect and MARK_LIVE_START the start of live.
 */
public class Reporter {
    public static final String TAG = Reporter.class.getSimpleName();
    /**
     * Public, static and not final, so every caller shares these marks, timers and sink unless the
     * field is replaced.
     */
    public static Reporter INSTANCE = new Reporter();

    /**
     * Held weakly, so the reporter does not keep the peer reachable. Once it is collected, the QoS
     * task stops rescheduling and isValidPeer rejects callbacks.
     */
    private WeakReference<BasePeerInterface> peer;
    private StreamerStreamEngineParameter options;

    private TimeMarks counters = new TimeMarks();

    /**
     * -1 means nothing has been reported yet. setCameraIndexes sends an index only when it differs
     * from the stored value, so the first value other than -1 is sent.
     */
    private int cameraBeautyIndex = -1;
    private int cameraFilterIndex = -1;
    /**
     * onRoleChange reports only a role that differs from this value, so a first call with 3 sends
     * nothing.
     */
    private int role = 3;

    /**
     * Record time added up by takeRecordDuration since the last start. Each ping and end reports
     * this running total, and start and release reset it to zero.
     */
    private long recordDuration = 0L;

    /**
     * Runs every 5000 ms, from onConnected until the peer reference is cleared or its peer is
     * collected. start also unschedules it, so a new session waits for a connect before QoS
     * resumes.
     */
    private Runnable qosReportTask = new Runnable() {
        @Override
        public void run() {
            if (peer == null || peer.get() == null) {
                return;
            }

            BasePeerInterface bpi = peer.get();

            reportAudioQos(bpi);

            StatsReporter.instance.schedule(qosReportTask, 5000L);
        }
    };

    /**
     * Reschedules itself every 30000 ms. Only release unschedules it, and sendPing sends nothing
     * while MARK_LIVE_START is unset.
     */
    Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            sendPing();
            StatsReporter.instance.schedule(pingTask, 30000 * 1);
        }
    };

    /**
     * Created by start once a non-empty report URL is configured, and kept across later starts
     * until release sets it back to null.
     */
    StatsReporter.ReportBuffer eventSink;

    private final int MARK_SESSION_START = 0;
    private final int SLOT_1 = 1;
    private final int SLOT_2 = 2;
    private final int SLOT_3 = 3;
    private final int MARK_FIRST_AUDIO_RENDER = 4;
    private final int MARK_RECORD_START = 5;
    private final int SLOT_6 = 6;
    private final int MARK_FIRST_CONNECT = 7;
    private final int MARK_LIVE_START = 8;

    public void start(BasePeerInterface bpi, StreamerStreamEngineParameter options) {
        // The ping and end for the previous session go out before its marks are reset. On the
        // first start endSession does nothing, because MARK_SESSION_START is unset.
        sendPing();
        endSession();
        StatsReporter.instance.unschedule(qosReportTask);

        peer = new WeakReference<>(bpi);
        this.options = options;

        // Events are sent once a report address is set; release drops the sink.
        String reportUrl = StreamModuleConfig.getInstance().getReportUrl();
        // The sink is built only if there is none yet, so a URL change between starts takes effect
        // only after release.
        if (eventSink == null && !reportUrl.isEmpty()) {
            eventSink = new StatsReporter.ReportBuffer(TAG, reportUrl, StreamModuleConfig.getInstance().getAppId());
        }

        // MARK_LIVE_START and the ping timer start once per live period. Later starts keep both until
        // release.
        if (counters.getMark(MARK_LIVE_START) == 0L) {
            counters.mark(MARK_LIVE_START);
            StatsReporter.instance.schedule(pingTask, 30000 * 1);
        }

        // Re-marking the session start and clearing the per-session marks makes the next connect
        // report "connected" with a duration, and makes the next first audio render report again.
        counters.mark(MARK_SESSION_START);
        counters.clearMark(MARK_FIRST_CONNECT);
        counters.clearMark(MARK_RECORD_START);
        counters.clearMark(MARK_FIRST_AUDIO_RENDER);
        
        recordDuration = 0l;

        onAttach(bpi);
        QueryBuilder qb = new QueryBuilder();
        qb.appendParam("type", "create");
        
        
        send(qb);

        // Replays the previous camera indexes into the new session. Zeroing the stored values
        // first makes each one differ and be sent again. For example, beauty 3 and filter -1
        // become 0 and 0, and then both 3 and -1 are sent, because each differs from 0.
        if (cameraBeautyIndex > 0 || cameraFilterIndex > 0) {
            int beautyIndex = cameraBeautyIndex;
            int filterIndex = cameraFilterIndex;
            cameraBeautyIndex = 0;
            cameraFilterIndex = 0;
            this.setCameraIndexes(beautyIndex, filterIndex);
        }
    }

    /**
     * The duration sent is the time from MARK_SESSION_START, set by the latest start, to this
     * first render. udid goes out as the event's code.
     */
    public void onFirstAudioRender(String udid) {
        // Reported once per start, because start clears MARK_FIRST_AUDIO_RENDER.
        if (counters.getMark(MARK_FIRST_AUDIO_RENDER) > 0) {
            return;
        }

        counters.mark(MARK_FIRST_AUDIO_RENDER);

        long render_delay = counters.elapsedSince(MARK_SESSION_START);

        QueryBuilder q = new QueryBuilder();
        q.appendParam("type", "first_audio_render");
        q.appendLong("duration", render_delay);
        q.appendParam("code", udid);
        send(q);
    }


    /**
     * No peer check is made here, unlike the connect callbacks. It sends error -999 and clears
     * MARK_RECORD_START, as leaving role 1 does in onRoleChange.
     */
    public void onConnectionLost() {
        QueryBuilder q = new QueryBuilder();
        q.appendParam("type", "error");
        q.appendLong("code", -999L);
        q.appendParam("msg", "connection_lost");
        send(q);

        counters.clearMark(MARK_RECORD_START);
    }

    public void onConnected(BasePeerInterface bpi) {
        if (!isValidPeer(bpi)) return;

        // connect_dur stays -1 on reconnects, so only the first connect of a session carries a
        // duration. A connect measured at 0 also omits it, because only positive values are
        // appended.
        long connect_dur = -1L;
        String type;
        if (counters.getMark(MARK_FIRST_CONNECT) > 0L) {
            type = "reconnected";
        } else {
            counters.mark(MARK_FIRST_CONNECT);
            connect_dur = counters.elapsedSince(MARK_SESSION_START);
            type = "connected";
        }

        QueryBuilder q = new QueryBuilder();
        q.appendParam("type", type);
        if (connect_dur > 0) {
            q.appendLong("duration", connect_dur);
        }
        send(q);

        // Each connect, including a reconnect, schedules a QoS report 5000 ms out.
        StatsReporter.instance.schedule(qosReportTask, 5000L);
    }

    public void onConnectFailed(BasePeerInterface bpi, int error) {
        if (!isValidPeer(bpi)) return;

        QueryBuilder q = new QueryBuilder();
        // A failure before the first connect of this session is a "connect_failed" event. Once
        // connected, the same code is sent as an "error" event.
        if (counters.getMark(MARK_FIRST_CONNECT) <= 0L) {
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

        // Role 1 starts or restarts the record mark. Any other role clears it, which stops
        // takeRecordDuration from adding time until role 1 returns.
        if (newRole == 1) {
            counters.mark(MARK_RECORD_START);
        } else {
            counters.clearMark(MARK_RECORD_START);
        }

        role = newRole;
    }

    /**
     * Adds the time since MARK_RECORD_START to the running total and moves the mark to now, so the
     * next call counts only the new interval. For example, with a total of 60 and a mark 30 ago,
     * it returns 90 and the mark restarts. Nothing is added while the elapsed value is 0 or less.
     */
    private long takeRecordDuration() {
        long cur = counters.elapsedSince(MARK_RECORD_START);
        if (cur > 0L) {
            recordDuration += cur;
            counters.mark(MARK_RECORD_START);
        }

        return recordDuration;
    }

    /**
     * Each index is checked and sent on its own, so changing only the filter sends one event.
     */
    public void setCameraIndexes(int beautyIndex, int filter) {
        if (beautyIndex != this.cameraBeautyIndex) {
            this.cameraBeautyIndex = beautyIndex;
            QueryBuilder q = new QueryBuilder();
            q.appendParam("type", "cameraBeautyIndex");
            q.appendLong("code", beautyIndex);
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

    /**
     * Sends nothing until a session has been started. Because start runs this before it creates
     * the sink, the end after a release is only logged.
     */
    private void endSession() {
        if (counters.getMark(MARK_SESSION_START) <= 0L) {
            return;
        }

        QueryBuilder params = new QueryBuilder();
        params.appendParam("type", "end");

        fillDurations(params);

        send(params);
    }

    /**
     * The ping and release events are sent before the sink is dropped, so they still reach it.
     * Sends made after this point are only logged.
     */
    public void release() {
        sendPing();

        long live_dur = counters.elapsedSince(MARK_LIVE_START);

        QueryBuilder q = new QueryBuilder();
        q.appendParam("type", "release");
        q.appendLong("duration", live_dur);

        send(q);
        if (eventSink != null) {
            eventSink.reset();
            eventSink = null;
        }

        StatsReporter.instance.unschedule(pingTask);
        StatsReporter.instance.unschedule(qosReportTask);

        // With peer cleared, qosReportTask stops and isValidPeer rejects every callback.
        peer = null;

        // Clearing MARK_LIVE_START lets the next start open a new live period and arm the ping
        // timer again. MARK_SESSION_START is left set, so the next start still runs endSession for
        // the old session.
        counters.clearMark(MARK_LIVE_START);
        counters.clearMark(MARK_RECORD_START);
        counters.clearMark(MARK_FIRST_AUDIO_RENDER);
        counters.clearMark(MARK_FIRST_CONNECT);
        
        recordDuration = 0l;
    }

    private void reportAudioQos(BasePeerInterface bpi) {
        if (bpi == null) {
            return;
        }

        // Holds one entry, the peer's audio stats. Each entry becomes its own event, typed by its
        // stream type.
        StreamStats[] statsSet = new StreamStats[1];
        statsSet[0] = bpi.getAudioQos();

        for (StreamStats stats : statsSet) {
            QueryBuilder q = new QueryBuilder();
            q.appendParam("type", stats.streamType);
            // Only the local audio stream also carries the peer's user id as its code.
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

        // Device stats are appended to every queued event at send time. Events dropped for a
        // missing sink are logged without them.
        q.appendDeviceStats();
        eventSink.add(q);
    }

    private void onAttach(BasePeerInterface bpi) {

    }


    /**
     * Compares by identity with the peer given to the latest start, so callbacks from an older or
     * replaced peer are ignored.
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
        long elapsed_live = counters.elapsedSince(MARK_LIVE_START);

        // "duration" is measured from the first connect of this session and "live_duration" from
        // the start of the live period. Calling takeRecordDuration here moves the record mark
        // forward on every ping and end.
        qb.appendLong("duration", counters.elapsedSince(MARK_FIRST_CONNECT));
        qb.appendLong("live_duration", elapsed_live);

        long cur_rec_dur = takeRecordDuration();
        if (cur_rec_dur > 0) {
            qb.appendLong("record_duration", cur_rec_dur);
        }
    }

    private void sendPing() {
        // Pings are sent only within a live period, from the first start until release.
        if (counters.getMark(MARK_LIVE_START) <= 0L) {
            return;
        }

        QueryBuilder params = new QueryBuilder();
        params.appendParam("type", "ping");
        fillDurations(params);
        send(params);
    }
}
