package com.lorrenia.framework.utils.rx

/** A second name of the app's event bus ([EventBus]). */
object RxBus {
    @JvmStatic
    fun getInstance(): EventBus = EventBus.getInstance()

    @JvmStatic
    fun getDefault(): EventBus = EventBus.getInstance()
}
