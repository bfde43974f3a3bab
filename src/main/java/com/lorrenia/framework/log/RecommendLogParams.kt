package com.lorrenia.framework.log

/** The recommendation an item came from (r_info), the page it was shown on and its position there. */
class RecommendLogParams(val rInfo: String?, val page: String?, val index: String?) {
    /** Adds these to an analytics map (absent values are left out). */
    fun appendTo(params: MutableMap<String, in String>) {
        rInfo?.let { params["r_info"] = it }
        page?.let { params["recommend_page"] = it }
        index?.let { params["recommend_index"] = it }
    }
}
