package com.lorrenia.quasato.util

import com.lorrenia.framework.utils.Logger
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer

/**
 * RxJava's global error handler: errors that no subscriber can take any more (an undeliverable
 * error after dispose, an interrupted io call) are logged instead of crashing the app; programming
 * errors still crash.
 */
class RxErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        val error = if (t is UndeliverableException && t.cause != null) t.cause!! else t
        if (error is NullPointerException || error is IllegalArgumentException || error is IllegalStateException) {
            Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), error)
            return
        }
        Logger.error("undeliverable rx error", error)
    }
}
