package com.lorrenia.framework.base

/** A presenter that a screen holds and lets go of when the screen goes. */
interface BasePresenter {
    fun detach()
}
