/*
 * Typed reads go through ExtraSerializer, so they share its null-on-failure rules. Writes use the
 * shared Gson.
 */
package com.lorrenia.framework.utils

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.lang.reflect.Type

/** JSON to objects and back; a text that does not parse gives null. */
object JsonUtils {
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = ExtraSerializer.getInstance().fromJson(json, type)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? = ExtraSerializer.getInstance().fromJson(json, type)

    @JvmStatic
    fun toJson(value: Any?): String = Gsons.defaultGson().toJson(value)

    /**
     * Always returns a JsonObject. Null or empty text, text that does not parse, and valid JSON
     * that is not an object (asJsonObject then throws IllegalStateException) each give an empty
     * one.
     */
    @JvmStatic
    fun parseObject(json: String?): JsonObject =
        if (json.isNullOrEmpty()) JsonObject() else try {
            JsonParser.parseString(json).asJsonObject
        } catch (e: JsonParseException) {
            JsonObject()
        } catch (e: IllegalStateException) {
            JsonObject()
        }
}
