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

class LoadMoreComponent : LegoComponent<TextRowHolder, LoadMoreComponent.LoadMoreItem>() {
    class LoadMoreItem(var message: String)

    override fun getViewHolder(parent: ViewGroup): TextRowHolder = textRow(parent)

    override fun onBindData(holder: TextRowHolder, model: LoadMoreItem) {
        holder.text.text = model.message
    }
}

class NoMoreDataComponent : LegoComponent<TextRowHolder, NoMoreDataComponent.NoMoreDataItem>() {
    class NoMoreDataItem(var message: String)

    override fun getViewHolder(parent: ViewGroup): TextRowHolder = textRow(parent)

    override fun onBindData(holder: TextRowHolder, model: NoMoreDataItem) {
        holder.text.text = model.message
    }
}

/** A load-more row that shows a message (such as a failed page) instead of asking for more. */
class LoadMoreFooterComponent : LegoComponent<TextRowHolder, LoadMoreFooterComponent.Model>() {
    class Model(var message: String)

    override fun getViewHolder(parent: ViewGroup): TextRowHolder = textRow(parent)

    override fun onBindData(holder: TextRowHolder, model: Model) {
        holder.text.text = model.message
    }
}

class LoadMoreTipComponent : LegoComponent<TextRowHolder, LoadMoreTipComponent.Model>() {
    class Model(var text: String)

    override fun getViewHolder(parent: ViewGroup): TextRowHolder = textRow(parent)

    override fun onBindData(holder: TextRowHolder, model: Model) {
        holder.text.text = model.text
    }
}

class EmptyDataComponent : LegoComponent<TextRowHolder, EmptyDataComponent.Item>() {
    class Item(var message: String)

    override fun getViewHolder(parent: ViewGroup): TextRowHolder = textRow(parent)

    override fun onBindData(holder: TextRowHolder, model: Item) {
        holder.text.text = model.message
    }
}

class EmptyComponent : LegoComponent<TextRowHolder, EmptyComponent.Item>() {
    class Item(var message: String)

    override fun getViewHolder(parent: ViewGroup): TextRowHolder = textRow(parent)

    override fun onBindData(holder: TextRowHolder, model: Item) {
        holder.text.text = model.message
    }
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
