package com.lorrenia.framework.utils.ext

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ext.ViewBinding
import kotlin.properties.ReadOnlyProperty

/** Views found by id the first time they are read: in an activity, a list row or a view. */
object ViewFinder {
    @JvmStatic
    fun <V : View> bindView(activity: Activity, id: Int): ReadOnlyProperty<Any?, V> = ViewBinding(id) { _: Any? -> activity.window?.decorView }

    @JvmStatic
    fun <V : View> bindView(holder: RecyclerView.ViewHolder, id: Int): ReadOnlyProperty<Any?, V> = ViewBinding(id) { _: Any? -> holder.itemView }

    @JvmStatic
    fun <V : View> bindView(view: View, id: Int): ReadOnlyProperty<Any?, V> = ViewBinding(id) { _: Any? -> view }
}
