/*
 * Shows a strip of media thumbnails in a RecyclerView and marks the selected item with a
 * background taken from the theme. Callers change it through setItems, addItem, removeItem and
 * selectItem. Each of these updates items or selectedItem and then notifies RecyclerView, which
 * redraws rows through bindHolder. A tap on a row goes to the listener's onItemSelected.
 * selectItem reports the item's index through onIndexSelected.
 */
package com.lorrenia.photoalbum.internal.ui.preview

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.photoalbum.R
import com.lorrenia.photoalbum.internal.model.MediaItem
import com.lorrenia.photoalbum.internal.model.MediaLoaderHolder

class PreviewBottomAdapter :
    RecyclerView.Adapter<PreviewBottomAdapter.PreviewBottomViewHolder>() {
    /**
     * The adapter's own list; setItems copies the caller's list into it.
     */
    private val items: MutableList<MediaItem> by lazy { ArrayList<MediaItem>() }
    private var listener: PreviewBottomListener? = null
    /**
     * The item to highlight, compared with equals in bindHolder; it may be null or may not be in
     * items.
     */
    private var selectedItem: MediaItem? = null
    /**
     * Cached after the first theme lookup and shared by all rows. If the theme gives no drawable
     * it stays null and the lookup runs again on the next bind.
     */
    private var backgroundDrawable: Drawable? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewBottomViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: PreviewBottomViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    private fun createHolder(parent: ViewGroup, viewType: Int): PreviewBottomViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_preview_bottom, parent, false)
        val holder = PreviewBottomViewHolder(inflate)
        holder.itemView.setOnClickListener { v: View? ->
            val position = holder.adapterPosition
            // adapterPosition is NO_POSITION while a change is pending or after the row is
            // removed. The size check stops a stale index from being read.
            if (position == RecyclerView.NO_POSITION || position >= items.size) {
                return@setOnClickListener
            }
            val item = items[position]
            listener?.onItemSelected(item)
        }
        return holder
    }

    private fun bindHolder(holder: PreviewBottomViewHolder, position: Int) {
        val mediaItem = items[position]
        // The else branch clears a highlight left on a recycled row that now shows another item.
        if (selectedItem != null && selectedItem == mediaItem) {
            holder.flParent.background = getBackgroundDrawable(holder.itemView.context)
        } else {
            holder.flParent.background = null
        }
        val ivImage = holder.ivImage
        loadThumbnail(ivImage, mediaItem)
    }

    private fun getBackgroundDrawable(context: Context): Drawable? {
        if (backgroundDrawable == null) {
            val attrs = context.theme.obtainStyledAttributes(
                intArrayOf(R.attr.preview_bottom_item_background_drawable)
            )
            backgroundDrawable = attrs.getDrawable(0)
            // The TypedArray must be recycled after the drawable is read from it.
            attrs.recycle()
        }
        return backgroundDrawable
    }

    private fun loadThumbnail(view: ImageView, item: MediaItem) {
        // GIFs use loadGif and other items use loadImage. Both get the view's current height and
        // the item's path.
        if (item.isGif) {
            MediaLoaderHolder.get().thumbnailLoader
                .loadGif(
                    view.context,
                    view.height,
                    null,
                    view,
                    item.path
                )
        } else {
            MediaLoaderHolder.get().thumbnailLoader
                .loadImage(
                    view.context,
                    view.height,
                    null,
                    view,
                    item.path
                )
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Passing null leaves the list empty; selectedItem is not changed.
     */
    fun setItems(items: List<MediaItem>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * The added item also becomes the selected item. A full refresh makes the old highlighted row
     * redraw as well.
     */
    fun addItem(item: MediaItem) {
        items.add(item)
        selectedItem = item
        notifyDataSetChanged()
    }

    /**
     * Only the first equal entry is removed, and its index is read before removal. For example,
     * removing B from [A, B, C] calls notifyItemRemoved(1) and leaves [A, C].
     */
    fun removeItem(item: MediaItem) {
        val indexOf = items.indexOf(item)
        if (indexOf == -1) {
            return
        }
        val remove = items.remove(item)
        if (item == selectedItem) selectedItem = null
        if (remove) {
            notifyItemRemoved(indexOf)
        }
    }

    /**
     * The selection is stored even when the item is absent or null. The listener is told only when
     * the item is in the list: selecting the third item calls onIndexSelected(2).
     */
    fun selectItem(item: MediaItem?) {
        selectedItem = item
        if (items.contains(selectedItem)) {
            listener?.onIndexSelected(items.indexOf(selectedItem))
        }
        notifyDataSetChanged()
    }

    fun setListener(listener: PreviewBottomListener?) {
        this.listener = listener
    }

    /**
     * Each child view is looked up on first access and then cached by lazy.
     */
    class PreviewBottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flParent: FrameLayout by lazy { itemView.findViewById<FrameLayout>(R.id.fl_parent) }
        val ivImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_image) }

    }

    /**
     * onItemSelected comes from row taps; onIndexSelected comes from selectItem.
     */
    interface PreviewBottomListener {
        fun onItemSelected(item: MediaItem)
        fun onIndexSelected(index: Int)
    }
}
