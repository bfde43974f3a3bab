/*
 * Turns values into JSON and back with the shared Gson from Gsons. Every read returns null instead
 * of throwing when the text is null or empty or does not parse.
 */
package com.lorrenia.framework.utils

import com.google.gson.Gson
import java.lang.reflect.Type

/** Turns extras (intent/push/message payloads) into JSON and back, with the app's Gson. */
class ExtraSerializer private constructor() {

    fun serialize(value: Any?): String = Gsons.defaultGson().toJson(value)

    fun <T> deserialize(json: String?, type: Class<T>): T? = fromJson(json, type)

    fun <T> fromJson(json: String?, type: Class<T>): T? =
        if (json.isNullOrEmpty()) null else try {
            Gsons.defaultGson().fromJson(json, type)
        } catch (e: Exception) {
            null
        }

    /**
     * Takes a Type rather than a Class, so that generic targets such as a list of some element
     * type can be read. A parse failure here also gives null.
     */
    fun <T> fromJson(json: String?, type: Type): T? =
        if (json.isNullOrEmpty()) null else try {
            Gsons.defaultGson().fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }

    companion object {
        private val INSTANCE = ExtraSerializer()

        @JvmStatic
        fun getInstance(): ExtraSerializer = INSTANCE

        /** The Gson itself (for Retrofit's converter). */
        @JvmStatic
        fun get(): Gson = Gsons.defaultGson()
    }
}
