package com.lorrenia.framework.utils.ext

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A view found by id under a root the first time it is read. A fragment's view is looked up again
 * when the fragment gets a new root view.
 */
class ViewBinding<in T, out V : View>(private val id: Int, private val root: (T) -> View?) : ReadOnlyProperty<T, V> {
    private var boundRoot: View? = null
    private var view: V? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val r = root(thisRef) ?: throw IllegalStateException("View for '${property.name}' read before its root exists")
        if (view == null || boundRoot !== r) {
            view = r.findViewById<View>(id) as V?
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found")
            boundRoot = r
        }
        return view!!
    }
}

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = ViewBinding(id) { it }
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = ViewBinding(id) { it.window?.decorView }
fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = ViewBinding(id) { it.window?.decorView }
fun <V : View> DialogFragment.bindView(id: Int): ReadOnlyProperty<DialogFragment, V> = ViewBinding(id) { it.view ?: it.dialog?.window?.decorView }
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = ViewBinding(id) { it.view }
fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = ViewBinding(id) { it.itemView }

/** The activity's view with this id, found the first time it is read (bindView under the name the profile screens use). */
fun <V : View> Activity.find(id: Int): ReadOnlyProperty<Activity, V> = bindView(id)

/** Shows the dialog unless the manager has already saved its state. */
fun Fragment.showDialog(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String?) {
    if (!fragmentManager.isStateSaved) {
        dialog.show(fragmentManager, tag)
    }
}

/** Stops the view's running animation and any property animation on it. */
fun View.stopAnimations() {
    clearAnimation()
    animate().cancel()
}

/** Dims the view while it is pressed. */
fun View.applyClickEffect() {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            android.view.MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
}
