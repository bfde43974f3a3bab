/*
 * Carries one cover sticker between Android components as a Parcelable. The secondary constructor
 * and writeToParcel mirror each other field by field, and CREATOR rebuilds instances from a
 * Parcel.
 */
package com.lorrenia.baserecord.model

import android.os.Parcel
import android.os.Parcelable

/** A text sticker of a cover: its text, style, and its centre (x, y), rotation and scale on the cover. */
class StickerModel() : Parcelable {
    var drawText: String? = null
    var styleId: Int = 0
    var rotation: Float = 0f
    /**
     * A scale of 1 leaves the sticker at its natural size, while a rotation and position of 0 are
     * the defaults.
     */
    var scaleX: Float = 1f
    var scaleY: Float = 1f
    var x: Float = 0f
    var y: Float = 0f

    /**
     * The fields must be read in exactly the order writeToParcel writes them; adding a field means
     * changing both methods in the same place.
     */
    constructor(parcel: Parcel) : this() {
        drawText = parcel.readString()
        styleId = parcel.readInt()
        rotation = parcel.readFloat()
        scaleX = parcel.readFloat()
        scaleY = parcel.readFloat()
        x = parcel.readFloat()
        y = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(drawText)
        parcel.writeInt(styleId)
        parcel.writeFloat(rotation)
        parcel.writeFloat(scaleX)
        parcel.writeFloat(scaleY)
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    override fun describeContents() = 0

    /**
     * Android looks up a static field named CREATOR, which this named companion object supplies.
     */
    companion object CREATOR : Parcelable.Creator<StickerModel> {
        override fun createFromParcel(parcel: Parcel) = StickerModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<StickerModel>(size)
    }
}
