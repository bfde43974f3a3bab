package com.lorrenia.quasato.trend.guide

import android.content.Context
import com.lorrenia.quasato.R

/** The swipe guide over a video pager: the tips sit in a RelativeLayout so their top margin can be set. */
class SwipeGuideGestureView(context: Context) : SwipeGuideView(context) {

    override fun getGuideViewLayoutId() = R.layout.layout_trend_video_swipe_guide
}
