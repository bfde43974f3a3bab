package com.lorrenia.framework.utils.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app-wide event bus: post an object, observe it by class. The other bus names
 * (rx.RxBus, event.EventBus, event.RxBus) hand on to this one, so all of them see the same events.
 */
class EventBus private constructor() {

    private val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = subject.onNext(event)

    fun <T> toObservable(type: Class<T>): Observable<T> = subject.ofType(type)

    fun <T> observe(type: Class<T>): Observable<T> = toObservable(type)

    fun <T> observeEvent(type: Class<T>): Observable<T> = toObservable(type)

    companion object {
        private val INSTANCE = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = INSTANCE

        @JvmStatic
        fun get(): EventBus = INSTANCE

        @JvmStatic
        fun getDefault(): EventBus = INSTANCE
    }
}
