/*
 * Carries page, source and position through a Parcel. writeToParcel and the parcel constructor use
 * the same field order (page, source, position), so both must change together when a field is
 * added.
 */
package com.lorrenia.framework.log.model

import android.os.Parcel
import android.os.Parcelable

/** Where a screen was opened from, for analytics: the page (and its source), and the position. */
class LogRecordBean(
    @JvmField var page: String? = null,
    @JvmField var source: String? = null,
    @JvmField var position: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(page)
        parcel.writeString(source)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Parcelable finds the creator.
     */
    companion object CREATOR : Parcelable.Creator<LogRecordBean> {
        override fun createFromParcel(parcel: Parcel) = LogRecordBean(parcel)
        override fun newArray(size: Int) = arrayOfNulls<LogRecordBean>(size)

        @JvmStatic
        fun obtain(page: String?, source: String?, position: Int): LogRecordBean = LogRecordBean(page, source, position)

        /**
         * The two-argument form sets position to 0, the same as the constructor's default.
         */
        @JvmStatic
        fun obtain(page: String?, source: String?): LogRecordBean = LogRecordBean(page, source, 0)
    }
}
