package com.lorrenia.common.utils

/** Told when one guide of a sequence is finished or cancelled. */
interface GuideStepListener {
    fun onGuideCanceled()
    fun onGuideFinished()
}
