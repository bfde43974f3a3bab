package com.lorrenia.quasato.sing.binder

import android.content.Context
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder

/** A row binder of the sing tab whose clicks go to the page with the binder's type and the row's item. */
abstract class BaseSingBinder<T : Parcelable, VH : RecyclerView.ViewHolder>(
    protected val context: Context,
    protected val listener: OnItemClickListener?
) : ItemViewBinder<T, VH>() {

    interface OnItemClickListener {
        /** [view] of a row of [type] was tapped; item is the row's. */
        fun <T : BaseSingBinder<*, *>, E : Parcelable?> onItemClick(view: View, type: Class<T>, item: E?)
    }

    /** Sends taps on [views] to the listener as this binder's. */
    protected fun clicks(item: T, vararg views: View?) {
        val type = javaClass
        views.forEach { view -> view?.setOnClickListener { listener?.onItemClick(it, type, item) } }
    }
}
