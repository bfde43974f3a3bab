package com.lorrenia.quasato.user

import com.lorrenia.framework.loader.module.AppModule

/** The user module: its link routes are registered at start-up. */
class UserModule : AppModule {
    override fun onRegister() {
        // user: routes to profile screens are added when those screens are in the build
    }
}
