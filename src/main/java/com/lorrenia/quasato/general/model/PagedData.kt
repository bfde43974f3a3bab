package com.lorrenia.quasato.general.model

/** One page of list rows; callback is what the next page's request passes back. */
class PagedData<T> {
    var items: List<T>? = null
    var callback: String? = null
}
