package com.lorrenia.quasato.view.adapter

import com.smilehacker.lego.LegoAdapter
import com.smilehacker.lego.LegoComponent

/** A Lego adapter for lists built from registered components. */
open class ComponentAdapter : LegoAdapter() {

    /** Same as [register]. */
    fun a(component: LegoComponent<*, *>) = register(component)

    /** Puts [list] in place of the items without diffing; the caller notifies. */
    fun replaceData(list: List<*>) = setData(list)
}
