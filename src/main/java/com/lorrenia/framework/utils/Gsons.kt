package com.lorrenia.framework.utils

import com.google.gson.Gson

/** The app's shared Gson instance. */
object Gsons {
    private val gson = Gson()

    @JvmStatic
    fun defaultGson(): Gson = gson
}
