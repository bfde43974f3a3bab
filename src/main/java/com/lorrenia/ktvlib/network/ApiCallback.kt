package com.lorrenia.ktvlib.network

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/** An Observer of one room request: its result, its failure, then onFinish either way. */
abstract class ApiCallback<T> : Observer<T> {
    private var disposable: Disposable? = null

    /** The subscription, once subscribed; a disposed one before. */
    fun getDisposable(): Disposable = disposable ?: Disposables.disposed()

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(t: T & Any) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        onFailure(e)
        onFinish()
    }

    override fun onComplete() {
        onFinish()
    }

    abstract fun onSuccess(t: T)

    abstract fun onFailure(e: Throwable)

    open fun onFinish() {}
}
