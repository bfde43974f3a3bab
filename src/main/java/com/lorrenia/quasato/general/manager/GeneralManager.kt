package com.lorrenia.quasato.general.manager

/** The app-wide general manager; one shared instance. */
class GeneralManager private constructor() {
    companion object {
        private val shared by lazy { GeneralManager() }

        @JvmStatic
        fun getInstance(): GeneralManager = shared
    }
}
