package com.lorrenia.quasato.common.state

import com.lorrenia.framework.loader.module.AppModule

/** The app module: its link routes are registered at start-up. */
class QuasaToModule : AppModule {
    override fun onRegister() {
    }
}
