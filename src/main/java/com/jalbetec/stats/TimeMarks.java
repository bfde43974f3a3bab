/*
 * Keeps up to ten timestamps from SystemClock.elapsedRealtime, indexed by type 0 to 9, and
 * measures the time elapsed since each.
 */
package com.jalbetec.stats;

import android.os.SystemClock;

public class TimeMarks {
    public long[] timestamps = new long[10];

    public void mark(int type) {
        setMark(type, SystemClock.elapsedRealtime());
    }

    public long getMark(int type) {
        if (type < 0 || type > 9)
            return -2;

        return timestamps[type];
    }

    public void clearMark(int type) {
        setMark(type, 0);
    }

    public void setMark(int type, long value) {
        if (type < 0 || type > 9)
            return;

        timestamps[type] = value;
    }

    /**
     * Out-of-range types return -2 and unset or cleared marks (0) return -1, so callers can tell
     * both apart from a real elapsed time.
     */
    public long elapsedSince(int type) {
        if (type < 0 || type > 9)
            return -2;

        if (timestamps[type] <= 0)
            return -1;

        return SystemClock.elapsedRealtime() - timestamps[type];
    }
}
