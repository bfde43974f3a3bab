package com.lorrenia.framework;

import android.app.Application;

/**
 * The running Application, set by the Application class in its attachBaseContext, for code that has
 * no Context at hand.
 */
public final class App {

    public static Application INSTANCE;

    private App() {
    }
}
