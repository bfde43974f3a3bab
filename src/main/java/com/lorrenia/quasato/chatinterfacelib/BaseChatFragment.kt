package com.lorrenia.quasato.chatinterfacelib

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * A chat list screen of items T shown in holders VH: it (re)loads its items on loadData(), and
 * its rows can be changed by the user only while it is editable.
 */
abstract class BaseChatFragment<T, VH : RecyclerView.ViewHolder> : Fragment() {
    protected val items = ArrayList<T>()

    var editable = false
        private set

    abstract fun loadData()

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }
}
