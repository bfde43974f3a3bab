/*
 * Both log methods have empty bodies, so calls to them do nothing.
 */
package com.jalbetec.util;

public final class DebugLog {

    public static void logInfo(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

}
