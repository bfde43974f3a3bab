package com.lorrenia.quasato

import android.app.Application
import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.framework.loader.BaseLoader
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.task.TaskManager
import com.lorrenia.quasato.common.state.ApplicationLoader
import com.lorrenia.quasato.common.state.FirebasePerfStateLoader
import com.lorrenia.quasato.common.state.ThreadStateLoader
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.voicex.VoiceXRoutes
import com.lorrenia.quasato.purchase.PurchaseRoutes
import com.lorrenia.quasato.user.network.UserHttpClient

/**
 * The Application named in the manifest. It publishes itself as [App.INSTANCE], registers the
 * splash's init task and runs the start-up loaders in their priority order.
 */
class QuasaToApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        App.INSTANCE = this
    }

    override fun onCreate() {
        super.onCreate()
        App.INSTANCE = this
        // The splash's init task: the logged-in user's stored record is read off the main thread,
        // and the events of the start so far are written out.
        TaskManager.getInstance().register(TaskManager.TASK_SPLASH_INIT, Runnable {
            UserManager.user
            AnalyticsTracker.getInstance().flush()
        })
        // Logging in goes to the user API.
        UserManager.loginRequest = { UserHttpClient.api().login(it) }
        // The voicex pages opened by link.
        VoiceXRoutes.register()
        PurchaseRoutes.register()
        loaders = BaseLoader.runAll(this, *createLoaders())
    }

    /** The start-up loaders, in any order (each has its priority). */
    private fun createLoaders(): Array<BaseLoader> = arrayOf(ApplicationLoader(), FirebasePerfStateLoader(), ThreadStateLoader())

    companion object {
        /** The loaders in the order they were started. */
        @JvmStatic
        var loaders: List<BaseLoader> = emptyList()
            private set

        @JvmStatic
        fun getContext(): Context = App.INSTANCE

        @JvmStatic
        fun getAppContext(): Context = App.INSTANCE

        private var component: ApplicationComponent? = null

        /** The API holders (apiClient(), httpClient) of the application, made on first use. */
        @JvmStatic
        @Synchronized
        fun getApplicationComponent(): ApplicationComponent =
            component ?: ApplicationComponent(App.INSTANCE).also { component = it }
    }
}
