/*
 * Every public logging method maps its arguments onto an Event (type, page, name, source, params)
 * and queues it through add, on the single shared instance. flush logs the queued events and
 * clears the queue, but only after init has been called. Until then, events keep queuing. The
 * queue is read and changed only inside methods synchronized on the instance.
 */
package com.lorrenia.framework.log

import com.lorrenia.framework.utils.LogUtils

/**
 * Collects the app's analytics events (page, element/event name, source page and extra params) in
 * memory; [flush] writes the collected events to the log and empties the queue. There is no
 * analytics backend in this build.
 */
class AnalyticsTracker private constructor() {

    /**
     * toString gives the line that flush logs, e.g. "click page=home name=song source=search
     * params={pos=2}".
     */
    class Event(val type: String, val page: String?, val name: String?, val source: String?, val params: Map<String, *>?) {
        override fun toString() = "$type page=$page name=$name source=$source params=$params"
    }

    private val queue = ArrayList<Event>()
    private var initialized = false

    fun init() {
        initialized = true
    }

    /** Events not yet flushed, oldest first. */
    @Synchronized
    fun pending(): List<Event> = ArrayList(queue)

    @Synchronized
    fun flush() {
        // Before init, flush returns without logging, and the queue is neither emptied nor
        // trimmed.
        if (!initialized) return
        for (e in queue) LogUtils.d(TAG, e.toString())
        queue.clear()
    }

    @Synchronized
    private fun add(type: String, page: String?, name: String?, source: String?, params: Map<String, *>?) {
        // params is copied into a new LinkedHashMap, so later changes to the caller's map do not
        // reach the queued event; null params stay null.
        queue.add(Event(type, page, name, source, params?.let { LinkedHashMap(it) }))
    }

    /** userId, event, label, category, params. */
    fun track(userId: String?, event: String?, label: String?, category: String?, params: Map<String, *>?) =
        add("track", category, event, label, withUser(userId, params))

    fun track(event: String?, params: Map<String, *>?) = add("track", null, event, null, params)

    fun logEvent(event: String?, params: Map<String, *>?) = add("event", null, event, null, params)

    fun logEvent(page: String?, event: String?, source: String?, params: Map<String, *>?) = add("event", page, event, source, params)

    /** userId, event, label, sessionId, params. */
    fun logEvent(userId: String?, event: String?, label: String?, sessionId: String?, params: Map<String, *>?) =
        add("event", null, event, label, withUser(userId, params).let { if (sessionId == null) it else (it ?: emptyMap<String, Any?>()) + ("session_id" to sessionId) })

    /**
     * Some methods here record identical events under other names. logShow and trackView make the
     * same "show" event, and logClick and trackClick the same "click" event. The four-argument
     * logEvent and recordEvent make the same "event".
     */
    fun logShow(page: String?, element: String?, source: String?, params: Map<String, *>?) = add("show", page, element, source, params)

    fun logClick(page: String?, element: String?, source: String?, params: Map<String, *>?) = add("click", page, element, source, params)

    fun logReceive(page: String?, element: String?, source: String?, params: Map<String, *>?) = add("receive", page, element, source, params)

    fun logBlocked(page: String?, element: String?, source: String?, params: Map<String, *>?) = add("blocked", page, element, source, params)

    fun logAction(page: String?, action: String?, source: String?, params: Map<String, *>?) = add("action", page, action, source, params)

    fun recordEvent(page: String?, event: String?, source: String?, params: Map<String, *>?) = add("event", page, event, source, params)

    fun trackView(page: String?, element: String?, source: String?, params: Map<String, *>?) = add("show", page, element, source, params)

    fun trackClick(page: String?, element: String?, source: String?, params: Map<String, *>?) = add("click", page, element, source, params)

    /** One HTTP call: start in seconds, period in ms. */
    fun reportApiRequest(api: String?, host: String?, params: String?, startSec: Long, period: Long, status: String?,
                         size: Long, retryCount: Int, message: String?, protocol: String?, rtt: Long) =
        add("api", null, api, null, linkedMapOf("host" to host, "params" to params, "start" to startSec, "period" to period,
            "status" to status, "size" to size, "retry" to retryCount, "message" to message, "protocol" to protocol, "rtt" to rtt))

    /**
     * Adds user_id to a new map and leaves the caller's map as it is. A null userId returns params
     * unchanged. With null params and userId "7", the result is {user_id=7}.
     */
    private fun withUser(userId: String?, params: Map<String, *>?): Map<String, *>? =
        if (userId == null) params else (params ?: emptyMap<String, Any?>()) + ("user_id" to userId)

    companion object {
        private const val TAG = "analytics"
        // Created when the companion loads; getInstance and get both return this one object.
        private val INSTANCE = AnalyticsTracker()

        @JvmStatic
        fun getInstance(): AnalyticsTracker = INSTANCE

        @JvmStatic
        fun get(): AnalyticsTracker = INSTANCE
    }
}
