/*
 * Guide with style 4, which GuideOverlay draws below the anchor with right edges aligned.
 */
package com.lorrenia.common.guide.anchor

import android.view.View

open class BottomEndGuide(
    anchor: View, guideText: String, priority: Int, closeAction: () -> Unit
) : GuideItem(anchor, guideText, priority, closeAction) {
    override val guideStyle: Int
        get() = 4
}
