package com.lorrenia.quasato.config

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.ContentConfigBean
import io.reactivex.Observable

/** Fetches the content config from the server and keeps the last one. */
object ContentConfigManager {

    @Volatile
    var config: ContentConfigBean? = null
        private set

    fun request(trigger: ConfigTrigger): Observable<ContentConfigBean> =
        QuasaToApplication.getApplicationComponent().apiClient().getService()
            .getContentConfig(trigger.value)
            .doOnNext { config = it }
}
