package com.lorrenia.framework.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** A RelativeLayout whose children can be drawn in an order a [OrderlyLinearLayout.ChildOrderLookup] gives. */
class OrderlyRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    private var lookup: OrderlyLinearLayout.ChildOrderLookup? = null

    public override fun setChildrenDrawingOrderEnabled(enabled: Boolean) {
        super.setChildrenDrawingOrderEnabled(enabled)
        invalidate()
    }

    fun setChildOrderLookup(lookup: OrderlyLinearLayout.ChildOrderLookup?) {
        this.lookup = lookup
        invalidate()
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int =
        lookup?.getChildOrder(this, childCount, drawingPosition) ?: drawingPosition
}
