package com.lorrenia.framework.utils.event

/** A second name of the app's event bus ([com.lorrenia.framework.utils.rx.EventBus]). */
object RxBus {
    @JvmStatic
    fun getInstance(): com.lorrenia.framework.utils.rx.EventBus = com.lorrenia.framework.utils.rx.EventBus.getInstance()
}
