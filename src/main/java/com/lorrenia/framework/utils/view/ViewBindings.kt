package com.lorrenia.framework.utils.view

import android.view.View
import com.lorrenia.framework.utils.ext.ViewBinding
import kotlin.properties.ReadOnlyProperty

/** A child of this view found by id the first time it is read. */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = ViewBinding(id) { it }
