package com.lorrenia.quasato.general.db

import com.raizlabs.android.dbflow.config.FlowManager

/** Opens the registered databases once, after FlowManager has them, so first use doesn't wait. */
object DbInitializer {
    @JvmStatic
    fun init() {
        FlowManager.getDatabase("app").writableDatabase
        FlowManager.getDatabase("notification").writableDatabase
    }
}
