package com.lorrenia.framework.utils.rx

import com.lorrenia.framework.storage.CacheManager
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

/**
 * The app's Rx thread rules: work runs on the io pool, results arrive on the main thread.
 */
object AsyncSchedulers {

    /** The main-thread scheduler (observeOn). */
    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun get(): Scheduler = main()

    /** The background scheduler (subscribeOn). */
    @JvmStatic
    fun getScheduler(): Scheduler = Schedulers.io()

    /** Subscribe on io, observe on main. */
    @JvmStatic
    fun <T> applySchedulers(): ObservableTransformer<T, T> =
        ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    @JvmStatic
    fun <T> applyScheduler(): ObservableTransformer<T, T> = applySchedulers()

    @JvmStatic
    fun <T> applyNetworkSchedulers(): ObservableTransformer<T, T> = applySchedulers()

    @JvmStatic
    fun <T> ioToMain(): ObservableTransformer<T, T> = applySchedulers()

    @JvmStatic
    fun <T> transformer(): ObservableTransformer<T, T> = applySchedulers()

    /** Only moves delivery to the main thread. */
    @JvmStatic
    fun <T> mainThread(): ObservableTransformer<T, T> =
        ObservableTransformer { it.observeOn(AndroidSchedulers.mainThread()) }

    /** Only moves the work to the io pool. */
    @JvmStatic
    fun <T> io(): ObservableTransformer<T, T> = ObservableTransformer { it.subscribeOn(Schedulers.io()) }

    /**
     * Cache first: emits the value kept under [key] (if any), then the upstream's values, each of
     * which is written under [key] for the next time.
     */
    @JvmStatic
    fun <T> cacheTransform(key: String, type: Type): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        Observable.concat(RxUtils.readCache<T>(key, type),
            upstream.doOnNext { value -> CacheManager.getInstance().put(key, value).subscribe({}, {}) })
    }

    @JvmStatic
    fun <T> applyCache(key: String, type: Type): ObservableTransformer<T, T> = cacheTransform(key, type)

    @JvmStatic
    fun <T> cacheRefresh(key: String, type: Type): ObservableTransformer<T, T> = cacheTransform(key, type)

    /** The value kept under [key] alone (empty when none is kept). */
    @JvmStatic
    fun <T> cacheFirst(key: String, type: Type): Observable<T> = CacheManager.getInstance().get(key, type)
}
