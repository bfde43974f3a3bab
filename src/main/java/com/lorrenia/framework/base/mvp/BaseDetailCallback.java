package com.lorrenia.framework.base.mvp;

/** The base of every MVP view interface: the loading state a presenter switches. */
public interface BaseDetailCallback {
    default void showLoading() {
    }

    default void hideLoading() {
    }
}
