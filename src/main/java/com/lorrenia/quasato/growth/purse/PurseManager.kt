package com.lorrenia.quasato.growth.purse

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.QuasaToApplication
import io.reactivex.schedulers.Schedulers

/** The logged-in user's purse (diamonds and gold), fetched again on each login. */
object PurseManager {

    @Volatile
    var diamonds: Long = 0
        private set

    @Volatile
    var gold: Long = 0
        private set

    fun update() {
        QuasaToApplication.getApplicationComponent().apiClient().getService().getPurse()
            .subscribeOn(Schedulers.io())
            .subscribe({ diamonds = it.diamonds; gold = it.gold }, { LogUtils.e("PurseManager", "update failed: $it") })
    }

    /** A push may come with a reward: the purse is fetched again. */
    fun onPushReceived() = update()
}
