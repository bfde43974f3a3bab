package com.lorrenia.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A title bar laid over a page's header; its background is set as the page scrolls. */
class TranslucentTopBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
