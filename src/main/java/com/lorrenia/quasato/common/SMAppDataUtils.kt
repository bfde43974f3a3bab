package com.lorrenia.quasato.common

import com.lorrenia.quasato.general.bean.SMMediaBean
import java.util.concurrent.ConcurrentHashMap

/** The app's in-memory data of the session: the media being worked on and per-user values. */
class SMAppDataUtils private constructor() {
    private val userData = ConcurrentHashMap<String, Any>()
    private var mediaBean: SMMediaBean? = null

    fun getMediaBean(): SMMediaBean? = mediaBean

    fun setMediaBean(bean: SMMediaBean?) {
        mediaBean = bean
    }

    /** Drops what was kept for the user who logs out. */
    fun clearUserData() = userData.clear()

    companion object {
        private val instance = SMAppDataUtils()

        @JvmStatic
        fun get(): SMAppDataUtils = instance
    }
}
