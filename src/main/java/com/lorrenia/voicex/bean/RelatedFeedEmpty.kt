package com.lorrenia.voicex.bean

/** The empty-message row of the related-room feed. */
class RelatedFeedEmpty(var emptyText: String? = null)
