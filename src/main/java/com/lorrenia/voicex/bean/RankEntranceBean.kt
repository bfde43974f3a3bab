package com.lorrenia.voicex.bean

/** One card of the home rank entrance: type is "stars", "rooms" or "gifters"; data holds the top-3 avatar URLs. */
class RankEntranceBean(var type: String? = null, var data: List<String>? = null)
