package com.lorrenia.framework.utils.ext

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kotlin.properties.ReadOnlyProperty

/** A view of the holder's row, found by id the first time it is read. */
fun <V : View> RecyclerView.ViewHolder.rebind(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = bindView(id)

/** A count in short form, cut (not rounded) to one decimal: 999, 1.2K, 3.4M. */
fun formatNumber(count: Int): String = when {
    count >= 1_000_000 -> short(count / 100_000, "M")
    count >= 1_000 -> short(count / 100, "K")
    else -> count.toString()
}

private fun short(tenths: Int, unit: String): String =
    if (tenths % 10 == 0) "${tenths / 10}$unit" else String.format(Locale.US, "%d.%d%s", tenths / 10, tenths % 10, unit)
