package com.lorrenia.quasato.general.view.recyclerview.multitype

/** The items of a [MultiTypeAdapter], read-only; [itemsData] is the list they were given as. */
class MultiTypeList(val itemsData: List<Any>) : AbstractList<Any>() {
    override val size: Int get() = itemsData.size

    override fun get(index: Int): Any = itemsData[index]
}
