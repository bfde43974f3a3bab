package com.lorrenia.quasato.general.view.recyclerview

import android.view.View

/** A tap on a list row: the row's view, its model, and anything else the row passes. */
interface ItemClickListener {
    fun onItemClick(view: View, item: Any?, extra: Array<Any>?)

    fun onItemClick(view: View, item: Any?) = onItemClick(view, item, null)
}
