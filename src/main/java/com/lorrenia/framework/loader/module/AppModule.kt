package com.lorrenia.framework.loader.module

/** A part of the app that registers what it offers (e.g. its link routes) at start-up. */
interface AppModule {
    fun onRegister()
}
