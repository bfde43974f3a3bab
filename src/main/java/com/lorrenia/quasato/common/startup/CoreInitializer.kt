package com.lorrenia.quasato.common.startup

import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager

/** The first start-up step in every process: what all other code relies on (activity tracking). */
object CoreInitializer {
    fun init() {
        StateManager.getInstance().init(App.INSTANCE)
    }
}
