/*
 * Keeps one module per class, in registration order, and calls onRegister only when that class is
 * registered for the first time.
 */
package com.lorrenia.framework.loader.module

/** Registers the app's modules once each at start-up. */
object ModuleManager {
    private val modules = LinkedHashMap<Class<*>, AppModule>()

    fun register(module: AppModule) {
        if (modules.containsKey(module.javaClass)) return
        modules[module.javaClass] = module
        module.onRegister()
    }

    fun isRegistered(type: Class<out AppModule>): Boolean = modules.containsKey(type)
}
