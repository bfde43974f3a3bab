/*
 * Parcelable holder for three nullable strings. writeToParcel writes first, second and third text
 * in that order, and the Parcel constructor reads them back in the same order, so both must change
 * together. CREATOR lets Android rebuild instances from a Parcel.
 */
package com.lorrenia.voicex.parcel

import android.os.Parcel
import android.os.Parcelable

class StringTriple() : Parcelable {

    constructor(parcel: Parcel) : this() {
        firstText = parcel.readString()
        secondText = parcel.readString()
        thirdText = parcel.readString()
    }

    var firstText: String? = null
    var secondText: String? = null
    var thirdText: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstText)
        parcel.writeString(secondText)
        parcel.writeString(thirdText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StringTriple> {
        override fun createFromParcel(parcel: Parcel): StringTriple {
            return StringTriple(parcel)
        }

        override fun newArray(size: Int): Array<StringTriple?> {
            return arrayOfNulls(size)
        }
    }

}
