/*
 * Builds a dropdown menu. addItem appends an (id, text) pair to the adapter. show() wraps that
 * adapter and the click listener in a new ListView inside a focusable PopupWindow under the
 * anchor. The item id reaches OnItemClickListener through getItemId. dismiss() and isShowing() act
 * on the last window shown.
 */
package com.lorrenia.common.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

/** A small menu of text items shown under an anchor view; items are added with an id and a text. */
class ListPopup(private val context: Context?) {
    /**
     * addItem writes to whichever adapter is current, so calling setAdapter after adding items
     * hides those items.
     */
    private var adapter: Adapter = Adapter()
    private var listener: AdapterView.OnItemClickListener? = null
    private var window: PopupWindow? = null

    /** The menu's items, in the order added. */
    class Adapter : BaseAdapter() {
        internal val items = ArrayList<Pair<Int, String>>()

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position].second

        override fun getItemId(position: Int): Long = items[position].first.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when it is a TextView, so padding and colour are set only on
            // new rows.
            val view = convertView as? TextView ?: TextView(parent.context).apply {
                // 12 dp in pixels: on a density-3 screen this is 36 px, giving 72 px of side
                // padding and 36 px top and bottom.
                val pad = (12 * parent.resources.displayMetrics.density).toInt()
                setPadding(pad * 2, pad, pad * 2, pad)
                setTextColor(Color.BLACK)
            }
            view.text = items[position].second
            return view
        }
    }

    fun setAdapter(adapter: Adapter) {
        this.adapter = adapter
    }

    fun addItem(id: Int, text: String) {
        adapter.items.add(id to text)
        adapter.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        this.listener = listener
    }

    fun show(anchor: View) {
        // Without a context the call shows nothing.
        val ctx = context ?: return
        val list = ListView(ctx).apply {
            adapter = this@ListPopup.adapter
            // The listener is read at this point, so calling setOnItemClickListener after show()
            // does not change the open menu.
            onItemClickListener = listener
            setBackgroundColor(Color.WHITE)
        }
        // The true flag makes the popup focusable, so it takes touch and key input.
        window = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            isOutsideTouchable = true
            showAsDropDown(anchor)
        }
    }

    fun dismiss() {
        window?.dismiss()
        window = null
    }

    fun isShowing(): Boolean = window?.isShowing == true
}
