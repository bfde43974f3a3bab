package com.lorrenia.voicex.bean

/** A category header row of the related-room feed: type 0-2 open a built-in category, else deeplink. */
class RelatedFeedCategory(var name: String? = null, var type: Int = 0, var deeplink: String? = null)
