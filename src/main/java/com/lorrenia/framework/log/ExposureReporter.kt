package com.lorrenia.framework.log

/**
 * Rows that were shown to the user, collected as they are bound and reported together on [flush]
 * (as show events of the AnalyticsTracker), each row once per flush.
 */
object ExposureReporter {
    private val pending = LinkedHashMap<String, AnalyticsTracker.Event>()

    /** Notes that [element] (e.g. "song") was shown on [page]; key tells rows apart. */
    @JvmStatic
    @Synchronized
    fun expose(key: String, page: String?, element: String?, source: String?, params: Map<String, *>?) {
        pending[key] = AnalyticsTracker.Event("show", page, element, source, params)
    }

    @JvmStatic
    fun flush() {
        val events = synchronized(this) { ArrayList(pending.values).also { pending.clear() } }
        events.forEach { AnalyticsTracker.getInstance().logShow(it.page, it.name, it.source, it.params) }
    }
}
