/*
 * Stand-in for Firebase Performance Monitoring (a Google service not served here). It keeps the
 * collection switch; no traces are sent anywhere.
 */
package com.google.firebase.perf;

public final class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();
    private boolean collectionEnabled = true;

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
