package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** Parcels a bean as its JSON (the form the server sends it in), so nested beans need no parcel code. */
internal object JsonParcel {
    private val gson = Gson()

    fun write(bean: Any, dest: Parcel) = dest.writeString(gson.toJson(bean))

    fun <T> creator(type: Class<T>): Parcelable.Creator<T> = object : Parcelable.Creator<T> {
        override fun createFromParcel(source: Parcel): T = gson.fromJson(source.readString(), type)

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
    }
}
