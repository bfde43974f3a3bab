package com.lorrenia.zeldaplugin.provider

/** The feature plug-ins (ktvlib, livelib) started in this process. */
object PluginLoader {
    private val loaded = LinkedHashSet<String>()

    fun load(name: String) {
        loaded.add(name)
    }

    fun isLoaded(name: String) = name in loaded
}
