package com.lorrenia.quasato.push

import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.QuasaToApplication
import io.reactivex.schedulers.Schedulers

/** Registers this device for the logged-in user's pushes with the server. */
object PushHelper {

    fun refresh() {
        QuasaToApplication.getApplicationComponent().apiClient().getService().registerPush(DeviceUtils.getDeviceId())
            .subscribeOn(Schedulers.io())
            .subscribe({}, { LogUtils.e("PushHelper", "refresh failed: $it") })
    }
}
