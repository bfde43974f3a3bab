package com.lorrenia.framework.base

import androidx.fragment.app.Fragment

/** A pager's page that is told when it is shown and hidden. */
abstract class PageVisibleFragment : Fragment() {
    var isPageVisible = false
        private set

    open fun setPageVisible(visible: Boolean) {
        isPageVisible = visible
    }

    fun onPageHidden() = setPageVisible(false)
}
