package com.lorrenia.quasato.user.promotion

import android.app.Activity
import io.reactivex.Observable

/**
 * Decides whether a tap on the VIP badge may open the VIP page: it may while the activity that
 * asked is still alive.
 */
class VipPromotionChecker(private val activity: Activity) {

    fun check(): Observable<Boolean> = Observable.fromCallable { !activity.isFinishing && !activity.isDestroyed }
}
