/*
 * Shows ad rows by moving each NativeAdBean's ready-made view into a blank full-width frame made
 * per holder, so nothing is inflated.
 */
package com.lorrenia.quasato.sing.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.nativead.bean.NativeAdBean

/** An ad row of the sing tab: the ad's own view, shown in a frame. */
class NativeAdBinder(private val context: Context, private val listener: Listener?) :
    ItemViewBinder<NativeAdBean, NativeAdBinder.Holder>() {

    /** The page that shows the ads. */
    interface Listener

    class Holder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: Holder, item: NativeAdBean) {
        // A recycled frame may still hold the previous ad's view, so it is emptied first; an item
        // with no adView leaves the row blank.
        holder.frame.removeAllViews()
        // A View can have only one parent, so the ad view is first taken from any frame that held
        // it, or addView would throw.
        item.adView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            holder.frame.addView(it)
        }
    }
}
