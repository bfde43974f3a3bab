package com.lorrenia.framework.utils.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An observer of a local stream (e.g. a cache read): each value goes to [onSuccess], a failure to
 * [onFailure]; [onFinish] follows completion and failure alike.
 */
abstract class BaseObserver<T> : Observer<T> {
    private var disposable: Disposable? = null

    fun getDisposable(): Disposable? = disposable

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(t: T & Any) = onSuccess(t)

    override fun onError(e: Throwable) {
        onFailure(e)
        onFinish()
    }

    override fun onComplete() = onFinish()

    abstract fun onSuccess(model: T)

    open fun onFailure(e: Throwable?) {}

    open fun onFinish() {}
}
