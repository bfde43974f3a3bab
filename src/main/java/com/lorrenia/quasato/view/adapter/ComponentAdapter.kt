package com.lorrenia.quasato.view.adapter

/**
 * The app's Lego list adapter: rows are bound by the components registered on it. replaceData swaps
 * the rows without a diff (notify after), updateModel binds again the row of a model changed in
 * place. The screens name it also LegoAdapter, BaseListAdapter and BaseLegoAdapter.
 */
open class ComponentAdapter : com.smilehacker.lego.LegoAdapter() {

    /** Same as [register]. */
    fun a(component: com.smilehacker.lego.LegoComponent<*, *>) = register(component)

    fun replaceData(list: List<*>?) = setData(list)

    fun updateModel(model: Any?) = notifyModelChanged(model)
}

typealias LegoAdapter = ComponentAdapter
typealias BaseListAdapter = ComponentAdapter
typealias BaseLegoAdapter = ComponentAdapter
