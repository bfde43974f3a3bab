/*
 * Builds the path of a day's log file as dir, name, '_', yyyyMMdd and '.xlog', creating the
 * directory first; LogManager uses it to find the current file when trimming.
 */
package com.jalbetec.log;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class LogFileNamer {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    static String separator = "_";
    static String extension = ".xlog";

    private static boolean createDir(String dir) {
        return ensureDirExists(new File(dir));
    }

    private static boolean ensureDirExists(File dir) {
        return dir.exists() || dir.mkdirs();
    }

    static String buildLogPath(String logDir, String logName) throws Exception {
        if(TextUtils.isEmpty(logDir)) {
            throw new IllegalArgumentException("log dir is null");
        } else if(!createDir(logDir)) {
            throw new RuntimeException("create log dir fail");
        } else {
            // logDir is joined without a separator, so it must already end in one, as LogManager's
            // '/log/' paths do.
            return logDir + buildFileName(logName) + extension;
        }
    }

    static String buildFileName(String logName) {
        // logName becomes part of the format pattern, so any '%' in it is parsed as a format
        // specifier.
        return String.format(logName + "%s%s", new Object[]{separator, dateFormat.format(new Date())});
    }
}
