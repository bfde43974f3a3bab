/*
 * Callback for binding one view group at a given position, or every cached view group keyed by a
 * Long.
 */
package com.lorrenia.ktvlib.fragment

import android.view.ViewGroup
import java.util.HashMap

interface ViewBinderCallback {
    fun bindViewAt(position: Int, viewHolder: ViewGroup)
    fun bindAll(cache: HashMap<Long, ViewGroup>)
}
