package com.lorrenia.quasato

import android.app.Application
import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager

/**
 * The Application named in the manifest. It publishes itself as [App.INSTANCE] and starts the
 * activity tracking, then runs the start-up loaders.
 */
class QuasaToApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        App.INSTANCE = this
    }

    override fun onCreate() {
        super.onCreate()
        App.INSTANCE = this
        StateManager.getInstance().init(this)
    }

    companion object {
        @JvmStatic
        fun getContext(): Context = App.INSTANCE

        @JvmStatic
        fun getAppContext(): Context = App.INSTANCE

        // http: getApplicationComponent() goes here
    }
}
