/*
 * Provides CPU load and a memory ratio read from the system, sampled in the background by one
 * lazily created UsageSampler. Every getter call goes through obtainSampler, which touches the
 * sampler. A touch starts a sampling thread when none is running and records the access time. The
 * thread samples every 10 seconds and exits once about 30 seconds pass without a touch. Getters
 * return the last sampled values, which are 0 until the first sample completes.
 */
package com.jalbetec.stats;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.jalbetec.util.StreamModuleConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;

public class ResourceMonitor {
    /**
     * Volatile so that the double-checked creation in obtainSampler publishes a fully built
     * sampler to other threads.
     */
    private static volatile UsageSampler sampler;
    private static Object lock = new Object();

    private static class UsageSampler {
        long totalMem = 0;
        long availMem = 0;
        long prevBusyTicks = 0;
        long prevTotalTicks = 0;
        float cpuUsage = 0;
        float memUsage = 0;
        String cpuInfo = null;
        String hardware = null;
        /**
         * Time of the last failed read; while it is less than 60 seconds old, the loop skips both
         * samples.
         */
        long failedAt = 0;
        /**
         * Guarded by the sampler's monitor and true while a sampling thread is alive, so touch
         * does not start a second thread while one runs.
         */
        boolean sampling = false;
        long lastAccess = System.currentTimeMillis();

        public UsageSampler() {
            readCpuInfo();
        }

        public synchronized void touch() {
            if (!sampling)
                startSampling();

            lastAccess = System.currentTimeMillis();
        }

        private void startSampling() {
            sampling = true;
            new Thread(() -> sampleLoop()).start();
        }

        /**
         * Each pass samples first, then sleeps 10 seconds, and the loop continues while the last
         * touch is at most 30 seconds old, so sampling stops within about 40 seconds of the last
         * touch.
         */
        private void sampleLoop() {
            do {
                if (System.currentTimeMillis() - failedAt > 60 * 1000) {
                    sampleMemory();
                    sampleCpu();
                }

                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                }

            } while (System.currentTimeMillis() - lastAccess <= 30 * 1000);

            // Clearing the flag under the same monitor as touch lets the next touch start a fresh
            // thread.
            synchronized (this) {
                sampling = false;
            }
        }

        private void sampleMemory() {
            // Values are zeroed first, so a failed read leaves 0 rather than a stale figure.
            totalMem = 0;
            availMem = 0;
            memUsage = 0;
            try {
                ActivityManager activityManager = (ActivityManager)
                        StreamModuleConfig.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                totalMem = memoryInfo.totalMem;
                availMem = memoryInfo.availMem;
                // The ratio is available over total memory; 1.5 GB available of 4 GB gives 0.375.
                memUsage = totalMem > 0 ? availMem * 1f / totalMem : 0;

            } catch (Exception e) {
                // When the ActivityManager path throws, /proc/meminfo is parsed instead; its
                // values are in kB, which does not affect the ratio.
                try {
                    String line;
                    String[] cells;
                    InputStreamReader isr = new InputStreamReader(
                            new FileInputStream("/proc/meminfo"));
                    BufferedReader reader = new BufferedReader(isr);
                    line = reader.readLine();
                    while (line != null) {
                        if (line.startsWith("MemTotal:")) {
                            // A line such as "MemTotal:  4000000 kB" splits on runs of spaces into
                            // label, number and unit, so cells[1] holds 4000000.
                            cells = line.split("[ ]+", 3);
                            totalMem = Integer.parseInt(cells[1]);
                        } else if (line.startsWith("MemAvailable:")) {
                            cells = line.split("[ ]+", 3);
                            availMem = Integer.parseInt(cells[1]);
                        }

                        // Reading stops as soon as both values have been found.
                        if (availMem > 0 && totalMem > 0)
                            break;

                        line = reader.readLine();
                    }

                    reader.close();
                    memUsage = totalMem > 0 ? availMem * 1f / totalMem : 0;

                } catch (Exception ex) {
                    // Failure of both sources starts the 60 second back-off.
                    failedAt = System.currentTimeMillis();
                }
            }
        }

        protected void sampleCpu() {
            cpuUsage = 0;
            // On API 26 (Android 8.0) and later the method returns here, so cpuUsage stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                return;

            try {
                InputStreamReader ir = new InputStreamReader(
                        new FileInputStream("/proc/stat"));
                BufferedReader reader = new BufferedReader(ir);
                String line = reader.readLine();
                // Only the aggregate "cpu" first line is read. With limit 9, cells[1] to cells[7]
                // are the user, nice, system, idle, iowait, irq and softirq tick counts, and
                // cells[4] is idle.
                String[] cells = line.split("[ ]+", 9);
                reader.close();
                if (cells == null || cells.length < 9)
                    return;

                long idleTicks = Long.parseLong(cells[4]);
                long curTotalTicks =
                        Long.parseLong(cells[1]) + Long.parseLong(cells[2]) + Long.parseLong(cells[3]) + Long.parseLong(cells[4]) +
                                Long.parseLong(cells[5]) + Long.parseLong(cells[6]) + Long.parseLong(cells[7]);

                // cpuUsage is the busy (non-idle) delta over the total delta: 400→500 busy and
                // 1000→1200 total give 0.5. The first sample measures against zero, that is, since
                // boot.
                long busyTicks = curTotalTicks - idleTicks;
                long totalSinceLast = curTotalTicks - prevTotalTicks;
                long busySinceLast = busyTicks - prevBusyTicks;
                if (totalSinceLast > 0)
                    cpuUsage = busySinceLast * 1f / totalSinceLast;
                else
                    cpuUsage = 0;

                prevTotalTicks = curTotalTicks;
                prevBusyTicks = busyTicks;

            } catch (Exception e) {
                // Any read or parse error starts the 60 second back-off.
                failedAt = System.currentTimeMillis();
            }
        }

        /**
         * Runs once at construction. The value after the first line's colon goes to cpuInfo, and
         * the value of a line starting with "Hardware" goes to hardware. Read errors leave both
         * null.
         */
        private void readCpuInfo() {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                int count = 0;
                String l = reader.readLine();
                while (l != null) {
                    if (count == 0) {
                        String[] infos = l.split(":\\s+", 2);
                        if (infos != null && infos.length > 1) {
                            cpuInfo = infos[1].trim();
                        }

                    } else if (l.startsWith("Hardware")) {
                        String[] infos = l.split(":", 2);
                        if (infos != null && infos.length > 1) {
                            hardware = infos[1].trim();
                        }
                    }

                    count++;
                    l = reader.readLine();
                }


            } catch (Exception e) {
            } finally {
                try {
                    if (reader != null)
                        reader.close();

                } catch (Exception e) {
                }
            }
        }

    }

    public static float getCpuUsage() {
        return obtainSampler().cpuUsage;
    }

    public static float getMemoryUsage() {
        return obtainSampler().memUsage;
    }

    /**
     * Double-checked locking creates the single sampler once. Every call, including the first,
     * then touches it, so sampling keeps running while values are being requested.
     */
    private static UsageSampler obtainSampler() {
        if (sampler == null) {
            synchronized (lock) {
                if (sampler == null)
                    sampler = new UsageSampler();
            }
        }

        sampler.touch();
        return sampler;
    }
}
