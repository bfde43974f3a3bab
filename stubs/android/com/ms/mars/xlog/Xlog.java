/* Stand-in for the xlog file logger (com.ms.mars.xlog, a custom build served by no registry): a small
 * replacement that writes plain log lines to <logDir>/<prefix>_yyyyMMdd.xlog. See stubs/README.md. */
package com.ms.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Levels: 0 verbose, 1 debug, 2 info, 3 warning, 4 error. The public key is not used: lines stay plain. */
public class Xlog {
    private static long maxAliveSec = 10 * 24 * 60 * 60;
    private static int level;
    private static String logDir;
    private static String prefix;
    private static boolean console;
    private static Writer writer;
    private static String day;

    public static void setMaxAliveTime(long seconds) {
        maxAliveSec = seconds;
    }

    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                                         String prefix, String pubKey) {
        Xlog.level = level;
        Xlog.logDir = logDir;
        Xlog.prefix = prefix;
        File dir = new File(logDir);
        dir.mkdirs();
        File[] old = dir.listFiles();
        long oldest = System.currentTimeMillis() - maxAliveSec * 1000;
        if (old != null) {
            for (File f : old) {
                if (f.getName().startsWith(prefix + "_") && f.lastModified() < oldest) f.delete();
            }
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        console = open;
    }

    static synchronized void write(int lineLevel, String tag, String msg) {
        if (logDir == null || lineLevel < level) return;
        Date now = new Date();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try {
            if (writer == null || !today.equals(day)) {
                close();
                day = today;
                writer = new FileWriter(new File(logDir, prefix + "_" + today + ".xlog"), true);
            }
            String line = "[" + "VDIWEF".charAt(lineLevel) + "]["
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "][" + tag + "] " + msg;
            writer.write(line + "\n");
            writer.flush();
            if (console) System.out.println(line);
        } catch (IOException e) {
            writer = null;
        }
    }

    static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
