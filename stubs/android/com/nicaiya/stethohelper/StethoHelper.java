/*
 * Stand-in for StethoHelper.install (Facebook Stetho's debug bridge to Chrome DevTools is not
 * served here). It only records that the bridge was asked for; no DevTools server is started.
 */
package com.nicaiya.stethohelper;

import android.content.Context;

public final class StethoHelper {

    private static boolean installed;

    private StethoHelper() {
    }

    public static void install(Context context) {
        installed = true;
    }
}
