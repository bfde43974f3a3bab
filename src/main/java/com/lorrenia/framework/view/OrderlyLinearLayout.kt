package com.lorrenia.framework.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

/** A LinearLayout whose children can be drawn in an order a [ChildOrderLookup] gives. */
class OrderlyLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    interface ChildOrderLookup {
        /** The child drawn at step [index] of [childCount]. */
        fun getChildOrder(parent: ViewGroup, childCount: Int, index: Int): Int
    }

    private var lookup: ChildOrderLookup? = null

    public override fun setChildrenDrawingOrderEnabled(enabled: Boolean) {
        super.setChildrenDrawingOrderEnabled(enabled)
    }

    fun setChildOrderLookup(lookup: ChildOrderLookup?) {
        this.lookup = lookup
        invalidate()
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int =
        lookup?.getChildOrder(this, childCount, drawingPosition) ?: drawingPosition
}
