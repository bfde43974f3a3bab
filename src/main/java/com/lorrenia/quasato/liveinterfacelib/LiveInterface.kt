package com.lorrenia.quasato.liveinterfacelib

import com.jalbetec.SdkLoader
import com.lorrenia.framework.App

/** The live (voice engine) module's entry points used at start-up. */
object LiveInterface {

    /** Hands the application to the voice engine SDK. */
    @JvmStatic
    fun initZegoContext() = SdkLoader.setSDKContext(App.INSTANCE)
}
