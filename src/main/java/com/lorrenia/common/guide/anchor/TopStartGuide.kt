/*
 * Style 1: the bubble sits above the anchor with left edges aligned.
 */
package com.lorrenia.common.guide.anchor

import android.view.View

class TopStartGuide(
    anchor: View, guideText: String, priority: Int, closeAction: () -> Unit
) : GuideItem(anchor, guideText, priority, closeAction) {
    override val guideStyle: Int
        get() = 1
}
