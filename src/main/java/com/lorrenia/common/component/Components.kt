package com.lorrenia.common.component

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent

/**
 * The footer and state rows of the app's Lego lists: "load more", "no more data", a load-more
 * message, empty and loading rows. Each binds its own item class.
 */
class TextRowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

private fun textRow(parent: ViewGroup): TextRowHolder {
    val tv = TextView(parent.context)
    tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    tv.gravity = Gravity.CENTER
    val pad = (12 * parent.resources.displayMetrics.density).toInt()
    tv.setPadding(pad, pad, pad, pad)
    return TextRowHolder(tv)
}

/** A row that shows one text of its item, centred. */
abstract class TextRowComponent<M>(private val textOf: (M) -> String) : LegoComponent<TextRowHolder, M>() {
    override fun getViewHolder(parent: ViewGroup): TextRowHolder = textRow(parent)

    override fun onBindData(holder: TextRowHolder, model: M) {
        holder.text.text = textOf(model)
    }
}

class LoadMoreComponent : TextRowComponent<LoadMoreComponent.LoadMoreItem>({ it.message }) {
    class LoadMoreItem(var message: String)
}

class NoMoreDataComponent : TextRowComponent<NoMoreDataComponent.NoMoreDataItem>({ it.message }) {
    class NoMoreDataItem(var message: String)
}

/** A load-more row that shows a message (such as a failed page) instead of asking for more. */
class LoadMoreFooterComponent : TextRowComponent<LoadMoreFooterComponent.Model>({ it.message }) {
    class Model(var message: String)
}

class LoadMoreTipComponent : TextRowComponent<LoadMoreTipComponent.Model>({ it.text }) {
    class Model(var text: String)
}

class EmptyDataComponent : TextRowComponent<EmptyDataComponent.Item>({ it.message }) {
    class Item(var message: String)
}

class EmptyComponent : TextRowComponent<EmptyComponent.Item>({ it.message }) {
    class Item(var message: String)
}

class LoadingComponent : LegoComponent<RecyclerView.ViewHolder, LoadingComponent.Item>() {
    class Item

    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val bar = ProgressBar(parent.context)
        bar.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(bar) {}
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, model: Item) {
    }
}
