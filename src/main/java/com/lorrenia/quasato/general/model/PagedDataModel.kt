package com.lorrenia.quasato.general.model

import io.reactivex.Observable

/** A source of paged list rows. */
interface PagedDataModel<T> {
    fun loadData(refresh: Boolean, callback: String?, vararg params: Any?): Observable<PagedData<T>>
}
