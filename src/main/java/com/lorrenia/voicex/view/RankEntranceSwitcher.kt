package com.lorrenia.voicex.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ViewSwitcher

/**
 * Shows one item at a time and switches to the next every [intervalMs], with the factory's in and
 * out animations. The factory makes the two holders the switcher alternates between and binds an
 * item into them.
 */
class RankEntranceSwitcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewSwitcher(context, attrs) {

    var intervalMs = 3000L
    private var factory: Factory? = null
    private val holders = mutableListOf<Holder>()
    private var items: List<Any> = emptyList()
    private var position = 0
    private val ticker = Runnable { showItem(position + 1, true) }

    fun setFactory(factory: Factory) {
        this.factory = factory
        removeAllViews()
        holders.clear()
        repeat(2) {
            val holder = factory.createHolder(context)
            holders += holder
            addView(holder.itemView)
        }
        inAnimation = factory.inAnimation(context)
        outAnimation = factory.outAnimation(context)
    }

    fun setItems(items: List<Any>) {
        this.items = items
        showItem(0, false)
    }

    private fun showItem(index: Int, animate: Boolean) {
        removeCallbacks(ticker)
        val factory = factory ?: return
        if (items.isEmpty()) return
        position = index % items.size
        if (!animate) {
            factory.bind(items[position], holders[displayedChild])
        } else {
            factory.bind(items[position], holders[1 - displayedChild])
            showNext()
        }
        if (items.size > 1 && isAttachedToWindow) postDelayed(ticker, intervalMs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (items.size > 1) postDelayed(ticker, intervalMs)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }

    abstract class Factory {
        abstract fun inAnimation(ctx: Context): Animation
        abstract fun outAnimation(ctx: Context): Animation
        abstract fun bind(data: Any, holder: Holder)
        abstract fun createHolder(context: Context): Holder
    }

    open class Holder(val itemView: View)
}
