package com.lorrenia.common.event

/** The user's experience changed; [isAllFinished] tells whether every level task is done. */
class ExpUpdateEvent(val isAllFinished: Boolean)
