package com.lorrenia.imsdk.internal

import android.app.Application

/**
 * Gives the SDK the process's Application without an init call (`lazy(ApplicationProvider)`):
 * it asks the framework's ActivityThread for the current one.
 */
internal object ApplicationProvider : () -> Application {

    override fun invoke(): Application {
        val activityThread = Class.forName("android.app.ActivityThread")
        return activityThread.getMethod("currentApplication").invoke(null) as? Application
            ?: throw IllegalStateException("no Application in this process yet")
    }
}
