package com.lorrenia.framework.loader;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One step of process start-up. The Application hands all steps to {@link #runAll}, which starts them
 * by ascending {@link #getPriority()} (0 first). A step does its work in {@link #execute()} and calls
 * {@link #complete()} when it is done, which may be later (from a post or a background task).
 */
public abstract class BaseLoader {

    private static final String TAG = "BaseLoader";

    /** True when running in the app's main process (not in a ":name" process). */
    protected boolean isMainProcess;
    private Context context;
    private volatile boolean completed;

    protected abstract void execute() throws Throwable;

    public abstract int getPriority();

    protected Context getContext() {
        return context;
    }

    protected void complete() {
        completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }

    /** Starts the loaders in priority order and returns them in that order. */
    public static List<BaseLoader> runAll(Context context, BaseLoader... loaders) {
        List<BaseLoader> sorted = new ArrayList<>(Arrays.asList(loaders));
        Collections.sort(sorted, (a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        boolean main = isMainProcess(context);
        for (BaseLoader loader : sorted) {
            loader.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            loader.isMainProcess = main;
            try {
                loader.execute();
            } catch (Throwable throwable) {
                Log.e(TAG, loader.getClass().getSimpleName() + " failed", throwable);
            }
        }
        return sorted;
    }

    private static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
