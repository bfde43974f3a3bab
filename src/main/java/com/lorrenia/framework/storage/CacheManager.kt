package com.lorrenia.framework.storage

import android.content.Context
import com.lorrenia.framework.utils.Gsons
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Type

/**
 * The disk cache directory of the current user (or of "anonymousId" when logged out), and the
 * objects kept there as JSON files by key.
 */
class CacheManager private constructor() {

    var directory: File? = null
        private set

    fun init(context: Context, key: String) {
        directory = File(context.cacheDir, "user_$key").apply { mkdirs() }
    }

    private fun fileOf(key: String): File? = directory?.let { File(it, "obj_" + key.hashCode().toString(16)) }

    /** Writes [value] under [key] on the io pool; emits whether it was written. */
    fun <T> put(key: String, value: T): Observable<Boolean> = Observable.fromCallable {
        val file = fileOf(key) ?: return@fromCallable false
        file.writeText(Gsons.defaultGson().toJson(value))
        true
    }.subscribeOn(Schedulers.io())

    /** Emits the value kept under [key], or completes empty when there is none or it can't be read. */
    fun <T> get(key: String, type: Type): Observable<T> = Observable.defer {
        val file = fileOf(key)
        val value: T? = try {
            if (file != null && file.exists()) Gsons.defaultGson().fromJson<T>(file.readText(), type) else null
        } catch (e: Exception) {
            null
        }
        if (value == null) Observable.empty() else Observable.just(value)
    }

    fun remove(key: String) {
        fileOf(key)?.delete()
    }

    companion object {
        private val INSTANCE = CacheManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
