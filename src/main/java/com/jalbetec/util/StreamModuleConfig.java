/*
 * Process-wide settings reached through getInstance. It holds the application context, the app id,
 * key and secret, and the report and tracking addresses. The first init also initializes
 * LogManager. Both addresses start from system properties, and LiveActionTracker reads the
 * tracking address on every track call.
 */
package com.jalbetec.util;

import android.content.Context;

import com.jalbetec.log.LogManager;

public class StreamModuleConfig {

    private Context context = null;

    private static volatile StreamModuleConfig instance;

    public static StreamModuleConfig getInstance() {

        // Double-checked locking. The volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (StreamModuleConfig.class) {
                if (instance == null) {
                    instance = new StreamModuleConfig();
                }
            }
        }

        return instance;
    }


    public void init(Context ctx) {
        // Only the first call takes effect, and later contexts are ignored. ctx must not be null.
        if (this.context == null) {
            this.context = ctx.getApplicationContext();

            LogManager.init(this.context);
        }
    }


    public Context getContext() {

        if (this.context != null) {
            return  this.context;
        } else {
            // Thrown whenever init has not run yet.
            throw new RuntimeException("context of Stream module is not set!!!");
        }
    }

    private StreamModuleConfig() {

    }

    private String appId = "";
    private String appKey = "";
    private String appSecret = "";

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Where the session reports go (Reporter); empty sends none. Set here or by the system
     * property jalbetec.report.url.
     */
    private String reportUrl = System.getProperty("jalbetec.report.url", "");

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        // null is stored as "", which means no reports. The app id, key and secret setters store
        // null as given.
        this.reportUrl = reportUrl == null ? "" : reportUrl;
    }

    /**
     * Where LiveActionTracker sends the engine's actions; empty sends none. Set here or by the
     * system property jalbetec.track.url.
     */
    private String trackUrl = System.getProperty("jalbetec.track.url", "");

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        // Turning null into "" keeps the isEmpty check in LiveActionTracker.track from throwing.
        this.trackUrl = trackUrl == null ? "" : trackUrl;
    }
}
