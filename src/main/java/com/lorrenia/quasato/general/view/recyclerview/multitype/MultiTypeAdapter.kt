/*
 * Maps each item to a view type by the index of its registered class, so viewType is also the
 * index into binders. onCreateViewHolder and onBindViewHolder therefore reach the same binder.
 * Each item's class must be registered before the items are shown. classes and binders stay
 * index-aligned because register appends to both together.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter of several item types, each shown by the binder registered for its class. */
class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val classes = ArrayList<Class<*>>()
    private val binders = ArrayList<ItemViewBinder<Any, RecyclerView.ViewHolder>>()

    var items: List<Any>? = null
        set(value) {
            // Wraps a plain list in a MultiTypeList; a list that already is one is kept as it is.
            field = value?.let { it as? MultiTypeList ?: MultiTypeList(it) }
        }

    @Suppress("UNCHECKED_CAST")
    fun <T> register(type: Class<T>, binder: ItemViewBinder<T, *>) {
        classes.add(type)
        binders.add(binder as ItemViewBinder<Any, RecyclerView.ViewHolder>)
    }

    private fun typeOf(item: Any): Int {
        val exact = classes.indexOf(item.javaClass)
        // An exact class match wins; otherwise the first registered supertype or interface the
        // item is an instance of is used, so registration order decides between them.
        val type = if (exact >= 0) exact else classes.indexOfFirst { it.isInstance(item) }
        require(type >= 0) { "no binder for ${item.javaClass.name}" }
        return type
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemViewType(position: Int): Int = typeOf(items!![position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        binders[viewType].onCreateViewHolder(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = onBindViewHolder(holder, items!![position])

    /** Binds [item] into [holder] again (e.g. to redraw a visible row). */
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) = binders[typeOf(item)].onBindViewHolder(holder, item)
}
