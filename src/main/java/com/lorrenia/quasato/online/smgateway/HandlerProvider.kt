package com.lorrenia.quasato.online.smgateway

import android.os.Handler
import android.os.Looper

/** Gives the main-thread Handler (used as `lazy(HandlerProvider)`). */
object HandlerProvider : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
