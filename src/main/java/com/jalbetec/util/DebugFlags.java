package com.jalbetec.util;

/**
 * Whether the stream module runs in debug mode: the debuggable flag of the app set in
 * StreamModuleConfig.
 */
public class DebugFlags {
    public static boolean isEnabled() {
        try {
            return (StreamModuleConfig.getInstance().getContext().getApplicationInfo().flags
                    & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
