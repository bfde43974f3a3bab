/*
 * Wraps the native xlog appender as a process-wide file logger. The static initializer loads the
 * wrapper library, and open, close, debug and info return early if that failed. init must store
 * the application Context before open, which on a background thread resolves directories, deletes
 * an oversized file for today, opens xlog and installs it for MarsLog; close shuts the appender so
 * open can run again. debug and info write only while open and while debug is enabled, and they
 * swallow all failures.
 */
package com.jalbetec.log;

import android.content.Context;
import android.text.TextUtils;

import com.ms.mars.xlog.MarsLog;
import com.ms.mars.xlog.Xlog;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogManager {

    private static Context appContext;
    private static boolean xlogLoaded;

    static {
        // Catching Error as well covers UnsatisfiedLinkError, so the class still loads when the
        // library is absent and xlogLoaded records the outcome.
        try {
            System.loadLibrary("marsxlogwrapper");
            xlogLoaded = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            xlogLoaded = false;
        }
        catch (Error err) {
            err.printStackTrace();
            xlogLoaded = false;
        }
    }

    /**
     * 保存 Application 的 Context
     * @param context 任意 Context，内部取其 Application Context
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String logName = "";
    /**
     * 10*1024*1024 = 10485760 bytes; trimLogFile deletes today's file at open time when it is
     * larger than this.
     */
    private static long maxFileBytes = 10*1024*1024;
    /**
     * 2*24*60*60 = 172800 seconds, passed to Xlog.setMaxAliveTime.
     */
    private static long maxAliveSeconds = 2*24*60*60;
    private static boolean debugEnabled = false;
    private static String logDir = "";
    private static final String LOG_PUBKEY = "7e696e640083088827fe5cf770660a1e3af08e9bc84fa1aa8e859b4f2e4aad4c5bbd9fba06a88708418f54e57ee9430702a1bae6e3f9c33a2902bd25e2faea47";
    /**
     * Set true when the background open begins and false by close; debug and info drop messages
     * while it is false.
     */
    public static AtomicBoolean opened = new AtomicBoolean(false);

    public static void open(String logName) {
        if (!xlogLoaded) {
            ignoreLog("xlog so file is not init");
            return;
        }

        if (opened.get()) {
            ignoreLog("xlog is already open");
            return;
        }

        // The check above only avoids starting a thread; the compareAndSet in openInternal decides
        // which of two racing calls actually opens.
        new Thread(() -> {
            openInternal(logName);
        }, "FileLog-Thread").start();
    }
    private static void openInternal(String logName) {
        try{
            if (opened.compareAndSet(false, true)) {

                LogManager.logName = logName;
                LogManager.logDir = getLogDir();
                // Runs before Xlog.open so an oversized file for the same name and day is removed
                // before the appender starts writing.
                trimLogFile();
                String cachePath = getXlogDir();
                try {
                    Xlog.setMaxAliveTime(maxAliveSeconds);
                    Xlog.open(false, 2, 0, cachePath, logDir, LogManager.logName, LOG_PUBKEY);
                    Xlog.setConsoleLogOpen(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                }
                // Installed even when the open above threw, because the inner catches only print
                // the stack trace.
                MarsLog.setLogImp(new Xlog());
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        catch (Error err) {
            err.printStackTrace();
        }
    }

    public static void close() {
        if (!xlogLoaded) {
            ignoreLog("xlog so file is not init");
            return;
        }

        try {
            MarsLog.appenderClose();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        } finally {
            // In finally so that a failed appenderClose still lets open run again.
            opened.set(false);
        }
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    private static String getLogDir() {
        // Computed only while logDir is empty, then reused; prefers the external app files dir and
        // falls back to the internal one when getExternalFilesDir returns null. appContext must
        // already be set by init.
        if (TextUtils.isEmpty(logDir)) {
            File externalDir = appContext.getExternalFilesDir("");
            if (externalDir != null) {
                logDir = externalDir.getAbsolutePath() + "/log/";
            }
            else {
                logDir = appContext.getFilesDir().getAbsolutePath() + "/log/";
            }
        }

        return logDir;
    }

    private static String getXlogDir() {
        return appContext.getFilesDir().getAbsolutePath() + "/xlog/";
    }

    private static boolean canLog() {
        if (debugEnabled == false) {
            return false;
        }
        else if (TextUtils.isEmpty(logDir)) {
            // Reached when logging runs before logDir was set; an empty result still blocks
            // writing.
            logDir = getLogDir();
            return TextUtils.isEmpty(logDir) == false;
        }
        return true;
    }

    public static void debug(String prefix, String msg, Object... objs) {
        if (!xlogLoaded) {
            ignoreLog("xlog so file is not init");
            return;
        }

        if (!opened.get()) {
            return;
        }

        try {
            if (canLog()) {
                MarsLog.d(prefix, msg, objs);
            }
        } catch (Exception ex) {
            // 写日志失败时忽略
        } catch (OutOfMemoryError err) {
            // An OutOfMemoryError from the write is answered with a GC request, and the message is
            // dropped.
            System.gc();
        } catch (Error err) {
            // 写日志失败时忽略
        }
    }

    public static void info(String prefix, String msg, Object... objs) {
        if (!xlogLoaded) {
            ignoreLog("xlog so file is not init");
            return;
        }

        if (!opened.get()) {
            return;
        }

        try {
            if (canLog()) {
                MarsLog.i(prefix, msg, objs);
            }
        } catch (Exception ex) {
            // 写日志失败时忽略
        } catch (OutOfMemoryError err) {
            System.gc();
        } catch (Error err) {
            // 写日志失败时忽略
        }
    }

    public static File getLogFile(String logName) throws Exception {
        // Returns null until open has resolved logDir; otherwise building the path also creates
        // the directory and may throw.
        if (!TextUtils.isEmpty(LogManager.logDir)) {
            String logFilePath = LogFileNamer.buildLogPath(LogManager.logDir, logName);
            return new File(logFilePath);
        }
        return null;
    }

    private static void trimLogFile() {
        try {
            File file = getLogFile(LogManager.logName);
            if (file != null && getFileSize(file) > maxFileBytes) {
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            // The size is taken from FileInputStream.available(), and a missing file counts as 0.
            size = fis.available();
            fis.close();
        }

        return size;
    }

    private static void ignoreLog(String msg) {
        // 消息被丢弃
    }
}
