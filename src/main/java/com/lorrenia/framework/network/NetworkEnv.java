package com.lorrenia.framework.network;

import android.os.Build;

import com.lorrenia.config.AppConfig;
import com.lorrenia.quasato.user.UserPrefs;

/**
 * What HeaderInterceptor puts in every request: the user agent, the signing key (AppConfig) and the
 * session token (the sid UserManager stores at login).
 */
public final class NetworkEnv {
    private NetworkEnv() {
    }

    public static String getUserAgent() {
        return "QuasaTo/" + AppConfig.Companion.getInstance().getVersionName()
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getSignKey() {
        return AppConfig.Companion.getInstance().getSignKey();
    }

    public static String getAuthToken() {
        return UserPrefs.INSTANCE.getOauthToken();
    }
}
