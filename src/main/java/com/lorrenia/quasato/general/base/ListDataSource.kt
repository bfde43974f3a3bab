package com.lorrenia.quasato.general.base

import io.reactivex.Observable

/**
 * Where a list screen gets its pages: manual = a first page for params, otherwise the page after
 * param (the previous page's callback).
 */
interface ListDataSource<T> {
    fun fetchUsers(manual: Boolean, param: String?, vararg params: Any?): Observable<PagedResult<T>>
}
