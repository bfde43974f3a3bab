package com.lorrenia.framework.base.mvp;

/** The base of every MVP view interface: what a presenter tells any view when a request ends. */
public interface BaseDetailCallback {
    default void hideLoading() {
    }

    default void onRequestComplete() {
    }
}
