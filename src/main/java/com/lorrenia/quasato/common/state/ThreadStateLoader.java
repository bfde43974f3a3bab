/*
 * Starts the worker-thread task and posts the main-thread task. Only the main-thread task calls
 * complete(), so the loader finishes without waiting for the worker task.
 */
package com.lorrenia.quasato.common.state;

import com.lorrenia.framework.loader.BaseLoader;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.MainThreadUtils;
import com.lorrenia.framework.utils.thread.ThreadUtils;

/**
 * 分别在子线程和主线程执行初始化的Loader
 */
public class ThreadStateLoader extends BaseLoader {

    private static final String TAG = ThreadStateLoader.class.getSimpleName();

    @Override
    protected void execute() {
        ThreadUtils.runInBackground(() -> initOnWorkerThread());
        MainThreadUtils.post(() -> initOnMainThread());
    }

    private void initOnMainThread() {
        LogUtils.debug(TAG, "executeInMainThread");
        complete();
    }

    /**
     * Logs only in the main process. In other processes, the worker task does nothing.
     */
    private void initOnWorkerThread() {
        if (isMainProcess) {
            LogUtils.debug(TAG, "executeInWorkerThread");
        }
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
