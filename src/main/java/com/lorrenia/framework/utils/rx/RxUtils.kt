package com.lorrenia.framework.utils.rx

import com.lorrenia.framework.storage.CacheManager
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import java.lang.reflect.Type

/** Rx helpers of the screens: thread rules and reads of the object cache. */
object RxUtils {
    @JvmStatic
    fun <T> applySchedulers(): ObservableTransformer<T, T> = AsyncSchedulers.applySchedulers()

    /** The cached value under [key] (read on the io pool), or an empty stream when none is kept. */
    @JvmStatic
    fun <T> readCache(key: String, type: Type): Observable<T> =
        CacheManager.getInstance().get<T>(key, type).subscribeOn(AsyncSchedulers.getScheduler())
}
