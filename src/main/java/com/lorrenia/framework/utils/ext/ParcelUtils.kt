package com.lorrenia.framework.utils.ext

import android.os.Parcel

/** Booleans in a Parcel, one byte each. */
object ParcelUtils {
    @JvmStatic
    fun readBoolean(source: Parcel): Boolean = source.readByte() != 0.toByte()

    @JvmStatic
    fun writeBoolean(dest: Parcel, value: Boolean) = dest.writeByte(if (value) 1 else 0)
}
