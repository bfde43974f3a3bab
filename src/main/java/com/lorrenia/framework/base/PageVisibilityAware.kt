package com.lorrenia.framework.base

/** A pager's page that its host tells when it is shown to the user and when it is left. */
interface PageVisibilityAware {
    fun onPageVisible()

    fun onPageInvisible()
}
