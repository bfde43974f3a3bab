package com.lorrenia.framework.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the app's links. An app link (any scheme but http/https, e.g. imy://profile/12) opens the
 * screen registered for its host, with the link as the intent's data and as extra "key_full_url";
 * a web link (http/https) opens in the browser. open returns false when nothing could be opened.
 */
object Router {

    private val routes = HashMap<String, Class<out Activity>>()

    /** Registers the screen that opens app links with this host. */
    @JvmStatic
    fun register(host: String, target: Class<out Activity>) {
        routes[host.lowercase()] = target
    }

    @JvmStatic
    fun open(context: Context?, url: String?): Boolean = open(context, url, null)

    /** source: the page the link was opened from (extra "source"), or null. */
    @JvmStatic
    fun open(context: Context?, url: String?, source: String?): Boolean {
        if (context == null || url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase() ?: return false
        val intent = if (scheme == "http" || scheme == "https") {
            Intent(Intent.ACTION_VIEW, uri)
        } else {
            val target = routes[uri.host?.lowercase() ?: ""] ?: return false
            Intent(context, target).setData(uri).putExtra("key_full_url", url)
        }
        if (source != null) intent.putExtra("source", source)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            LogUtils.e("Router", "cannot open $url: $e")
            false
        }
    }

    @JvmStatic
    fun route(context: Context?, url: String?): Boolean = open(context, url)

    @JvmStatic
    fun navigate(context: Context?, url: String?): Boolean = open(context, url)

    @JvmStatic
    fun openUrl(context: Context?, url: String?): Boolean = open(context, url)

    @JvmStatic
    fun openDeeplink(context: Context?, url: String?): Boolean = open(context, url)

    @JvmStatic
    fun openLink(context: Context?, url: String?): Boolean = open(context, url)
}
