package com.lorrenia.zeldaplugin.provider

import java.util.ServiceLoader

/**
 * The app's service registry: register(type) finds the implementation of a service interface
 * (declared in META-INF/services) and keeps it; get(type) hands it out, null when none is built in.
 */
object ServiceProvider {
    private val services = HashMap<Class<*>, Any?>()

    fun register(type: Class<*>) {
        services[type] = ServiceLoader.load(type).firstOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T? = services[type] as T?
}
