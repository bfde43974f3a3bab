package com.lorrenia.ktvlib.element

import android.view.View

/** Told when a room panel is shown or hidden. */
interface VisibilityListener {
    fun onPanelVisibilityChanged(view: View, visible: Boolean)
}
