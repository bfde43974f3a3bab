/*
 * Style 2: the bubble sits above the anchor with right edges aligned; priority defaults to 0.
 */
package com.lorrenia.common.guide.anchor

import android.view.View

class TopEndGuide(
    anchor: View, guideText: String, priority: Int = 0, closeAction: () -> Unit
) : GuideItem(anchor, guideText, priority, closeAction) {
    override val guideStyle: Int
        get() = 2
}
