package com.lorrenia.framework.utils.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Subscribes to a stream whose result nobody reads (e.g. a cache write); errors are dropped. */
open class EmptyObserver<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: T & Any) {}
    override fun onError(e: Throwable) {}
    override fun onComplete() {}
}
