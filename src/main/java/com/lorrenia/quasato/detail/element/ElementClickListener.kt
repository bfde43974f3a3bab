package com.lorrenia.quasato.detail.element

import android.view.View

/** A click on one part of a detail element; true consumes it, so the element's own action is skipped. */
interface ElementClickListener<T : View> {
    fun onClick(view: T): Boolean
}
