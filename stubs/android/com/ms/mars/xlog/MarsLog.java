/* Stand-in for the xlog file logger (com.ms.mars.xlog, a custom build served by no registry): the static
 * log facade over Xlog. See stubs/README.md. */
package com.ms.mars.xlog;

public class MarsLog {
    private static Xlog imp;

    public static void setLogImp(Xlog xlog) {
        imp = xlog;
    }

    public static void appenderClose() {
        Xlog.close();
        imp = null;
    }

    public static void d(String tag, String format, Object... args) {
        log(1, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        log(2, tag, format, args);
    }

    private static void log(int level, String tag, String format, Object... args) {
        if (imp == null) return;
        String msg = (args == null || args.length == 0) ? format : String.format(format, args);
        Xlog.write(level, tag, msg);
    }
}
