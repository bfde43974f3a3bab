/*
 * Sends stats to HTTP endpoints from one background worker with retries, and keeps an offset to
 * server time. report queues an entry, and the first submit starts a worker that takes entries
 * oldest first, finishing each before the next. An entry with null url and body fetches the server
 * time instead; after that, currentServerTime adds the measured offset. ReportBuffer batches query
 * lines into one report and uses schedule and unschedule on the shared instance for its delayed
 * flush.
 */
package com.jalbetec.stats;

import android.os.Handler;

import com.jalbetec.log.LogManager;
import com.jalbetec.util.DebugFlags;
import com.jalbetec.util.GzipUtil;
import com.jalbetec.util.HttpClientConfigurer;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StatsReporter {
    public static StatsReporter instance = new StatsReporter();
    private Thread worker;
    private OkHttpClient httpClient;
    /**
     * Time sync endpoint; its reply body is read as seconds.
     */
    private final String reportUrl = "https://report.example/qos/time";
    final String tag = StatsReporter.class.getSimpleName();
    private Object queueLock = new Object();
    private List<ReportEntry> pending = new LinkedList<>();
    private long serverOffset = 0;
    /**
     * -1 until a sync request gets a successful response, then 1.
     */
    private int syncState = -1; // 1--synced
    /**
     * The no-argument Handler posts to the looper of the thread that creates the instance, so
     * scheduled tasks run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Passing null for both url and body queues a server time sync instead of an upload.
     */
    public void report(String url, String body, String env) {
        submit(new ReportEntry(url, body, env));
    }

    public long currentServerTime() {
        // For example, with an offset of 1500 after sync, a local time of 10000 gives 11500;
        // before sync the local clock is returned unchanged.
        return System.currentTimeMillis() + (this.syncState == 1 ? this.serverOffset : 0);
    }

    public void schedule(Runnable task, long delayMs) {
        // Removing first leaves exactly one pending post of this Runnable, so rescheduling
        // restarts its delay.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMs);
    }

    public void unschedule(Runnable task) {
        handler.removeCallbacks(task);
    }

    private synchronized void submit(ReportEntry entry) {
        synchronized (queueLock) {
            // Once the queue holds 501 entries, the oldest is dropped before adding, so the queue
            // never exceeds 501.
            if (pending.size() > 500)
                pending.remove(0);

            pending.add(entry);
        }

        // The method is synchronized, so only one worker thread is ever started, and its loop
        // never exits.
        if (worker == null) {
            worker = new Thread(() -> runWorker());
            worker.setName("LiveStatisticsReporter");
            worker.start();
        }
    }

    private void runWorker() {
        drainQueue();
    }

    private void drainQueue() {
        ReportEntry entry = null;
        while (true) {
            // An empty queue is rechecked every 10 seconds, and after each send the worker waits 1
            // second, which allows at most about one request per second.
            if (pending.size() <= 0) {
                sleep(10000);
                continue;
            }
            entry = null;
            // The size is rechecked under the lock before removing.
            synchronized (queueLock) {
                if (pending.size() > 0)
                    entry = pending.remove(0);
            }

            sendReport(entry);
            sleep(1000);
        }
    }

    private void sendReport(ReportEntry reportEntry) {
        if (reportEntry == null)
            return;

        int attempt = 0;
        // an entry without url and body is a server time sync request
        final boolean syncTime = reportEntry.url == null && reportEntry.body == null;
        String content, url;
        // A sync is a plain GET to reportUrl. Other entries are POSTed to their own url, gzipped
        // first when compressed is set.
        if (syncTime) {
            content = null;
            url = reportUrl;

        } else {
            url = reportEntry.url;
            content = reportEntry.compressed ? GzipUtil.gzipCompress(reportEntry.body) : reportEntry.body;
        }

        while (true) {
            try {
                if (httpClient == null)
                    httpClient = createHttpClient();

                Request request;
                if (syncTime) {
                    // attempt counts only non-success responses. A sync gives up once it exceeds
                    // 5, while uploads have no limit and retry until accepted.
                    if (attempt > 5)
                        break;

                    request = new Request.Builder().url(url).build();
                } else {
                    MediaType textPlain
                            = MediaType.parse("text/plain; charset=utf-8");
                    RequestBody requestBody = RequestBody.create(textPlain, content == null ? "" : content);
                    request = new Request.Builder()
                            .header("env", reportEntry.env == null ? "" : reportEntry.env)
                            .header("gzip", reportEntry.compressed ? "1" : "0")
                            .url(url)
                            .post(requestBody)
                            .build();
                }

                Response response = httpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    LogManager.debug(tag, "report failed,url:" + reportEntry.url + ",err:" + response.message());
                    response.close();
                    attempt++;
                    // After a non-success status the loop waits 5 seconds and retries with the
                    // same client.
                    sleep(5000);
                    continue;
                }

                if (!syncTime) {
                    response.close();
                    break;
                }

                String body = response.body().string();
                try {
                    // The body is seconds, possibly fractional, so "100.25" becomes 100250 ms. The
                    // offset is remote minus the local time when the reply is read, with request
                    // latency not subtracted.
                    long remote = (long) (Double.parseDouble(body) * 1000);
                    long local = System.currentTimeMillis();
                    long interval = remote - local;
                    this.serverOffset = interval;
                    syncState = 1;
                    LogManager.debug(tag, "syn-time,local:" + local + ",remote:" + remote + ",diff:" + interval);
                    break;

                } catch (Exception e) {
                    // A body that does not parse still marks the sync done, leaving the offset
                    // unchanged.
                    syncState = 1;
                    LogManager.debug(tag, "syn-time,exception," + e);
                    break;
                }
            } catch (Exception e) {
            }

            // Reached only after an exception: it waits 5 seconds and drops the client so the next
            // attempt builds a new one.
            sleep(5000);
            httpClient = null;
        }
    }

    private void sleep(int limit) {
        try {
            Thread.sleep(limit);

        } catch (Exception e) {
        }
    }

    private OkHttpClient createHttpClient() {
        // Connect and read time out after 10 seconds and writes after 60. With DebugFlags enabled,
        // the builder is first passed to HttpClientConfigurer.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);

        if (DebugFlags.isEnabled()) {
            HttpClientConfigurer.configure(builder);
        }

        return builder.build();
    }

    private class ReportEntry {
        String body;
        String url;
        String env;
        boolean compressed = false;

        ReportEntry(String url, String entityBody, String env) {
            this.body = entityBody;
            this.url = url;
            this.env = env;
        }
    }

    /**
     * Collects QueryBuilder lines, each ending in "\n", and sends them as one report to its url.
     * It flushes at once when the text passes 7 KB, and otherwise one minute after the first line
     * added since the last timed flush. All mutable state is guarded by lock.
     */
    public static class ReportBuffer {
        String tag;
        private StringBuilder buffer;
        private String url, env;
        private Object lock;
        private long index;
        private boolean flushScheduled;
        private Runnable flushTask;

        /**
         * Lines go to url with the env header.
         */
        public ReportBuffer(String tag, String url, String env) {
            this.tag = tag;
            this.url = url;
            this.env = env;
            this.lock = new Object();
            this.buffer = new StringBuilder(8 * 1024);
            this.flushTask = () -> {
                synchronized (lock) {
                    flushScheduled = false;
                    flush();
                }
            };
        }

        public void add(QueryBuilder event) {
            if (buffer == null || event == null)
                return;

            synchronized (lock) {
                if (buffer == null || event == null)
                    return;

                // idx counts up from 1 over the buffer's whole life and is not reset by flush or
                // reset.
                event.appendLong("idx", ++index);
                event.appendLong("timestamp", StatsReporter.instance.currentServerTime());
                buffer.append(event + "\n");
                // The limit is 7 * 1024 = 7168 chars, so a line that brings the buffer to 7200
                // chars sends it immediately. Smaller buffers wait for the timer, which is armed
                // once and not re-armed until it fires or reset clears it.
                if (buffer.length() > 7 * 1024) {
                    flush();

                } else {
                    if (flushScheduled == false) {
                        LogManager.debug(tag, "auto flush start ...");
                        flushScheduled = true;
                        StatsReporter.instance.schedule(flushTask, 1 * 60 * 1000L);
                    }
                }
            }
        }

        /**
         * Sends whatever is buffered, then clears url and env and cancels the pending timed flush.
         */
        public void reset() {
            synchronized (lock) {
                flush();
                url = null;
                env = null;

                flushScheduled = false;
                StatsReporter.instance.unschedule(flushTask);
            }
        }

        private boolean flush() {
            if (buffer == null || buffer.length() <= 0)
                return false;

            String data = buffer.toString();
            StatsReporter.instance.report(url, data, env);
            // Replacing the builder empties the buffer for the next batch.
            buffer = new StringBuilder(8 * 1024);
            LogManager.debug(tag, "flush,bytes:" + data.length());
            return true;
        }
    }
}
