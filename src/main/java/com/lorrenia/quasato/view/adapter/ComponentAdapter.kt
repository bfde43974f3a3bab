package com.lorrenia.quasato.view.adapter

import com.smilehacker.lego.LegoComponent

/**
 * A Lego adapter for lists built from registered components. The screens name it also LegoAdapter,
 * BaseListAdapter and BaseLegoAdapter.
 */
open class ComponentAdapter : com.smilehacker.lego.LegoAdapter() {

    /** Same as [register]. */
    fun a(component: LegoComponent<*, *>) = register(component)

    /** Puts [list] in place of the items without diffing; the caller notifies. */
    fun replaceData(list: List<*>?) = setData(list)

    /** Binds again the row of a model that was changed in place. */
    fun updateModel(model: Any?) = notifyModelChanged(model)
}

typealias LegoAdapter = ComponentAdapter
typealias BaseListAdapter = ComponentAdapter
typealias BaseLegoAdapter = ComponentAdapter
