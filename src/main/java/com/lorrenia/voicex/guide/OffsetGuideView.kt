/*
 * Places a bottom-end guide 20 dp further left than the base class would by shifting only the x
 * coordinate.
 */
package com.lorrenia.voicex.guide

import android.view.View
import com.lorrenia.common.guide.anchor.BottomEndGuide
import com.lorrenia.framework.utils.DensityUtils

class OffsetGuideView(anchor: View, guideText: String, priority: Int = 0, close: () -> Unit) : BottomEndGuide(anchor, guideText, priority, close) {

    override fun fillLocation(array: IntArray) {
        super.fillLocation(array)
        array[0] = array[0] - DensityUtils.dpToPx(20f)
    }
}
