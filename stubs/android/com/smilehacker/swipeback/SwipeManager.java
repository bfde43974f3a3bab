/*
 * Stand-in for the smilehacker swipe-back library's SwipeManager (not on Maven Central). It only
 * records the application it was registered with; no swipe-back gesture is handled.
 */
package com.smilehacker.swipeback;

import android.app.Application;

public final class SwipeManager {

    private static final SwipeManager INSTANCE = new SwipeManager();
    private Application application;

    public static SwipeManager inst() {
        return INSTANCE;
    }

    public void registerApplication(Application app) {
        application = app;
    }
}
