package com.lorrenia.quasato.general.model

import com.lorrenia.quasato.general.base.ListDataSource
import io.reactivex.Observable

/**
 * Pages rows of a [ListDataSource] as list items: each row goes through [mapper]; an empty first
 * page shows [emptyItem] when one is given.
 */
open class BaseListModel<T, R>(
    private val dataSource: ListDataSource<T>,
    private val mapper: (T) -> R,
    private val emptyItem: R?
) : PagedDataModel<R> {

    override fun loadData(refresh: Boolean, callback: String?, vararg params: Any?): Observable<PagedData<R>> =
        dataSource.fetchUsers(refresh, callback, *params).map { page ->
            PagedData<R>().apply {
                val rows = page.list.orEmpty().map(mapper)
                items = if (rows.isEmpty() && refresh && emptyItem != null) listOf(emptyItem) else rows
                this.callback = page.callback
            }
        }
}
