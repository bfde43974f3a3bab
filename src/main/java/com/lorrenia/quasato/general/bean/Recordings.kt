/*
 * Maps a recording through Gson and makes it Parcelable by writing the whole bean as one JSON
 * string through JsonParcel.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A recording of a song. */
class Recordings : Parcelable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("song")
    var song: SongBean = SongBean()

    @SerializedName("r_info")
    var rInfo: String? = null

    @SerializedName("recording")
    @get:JvmName("recordingTake")
    var recording: Recording = Recording()

    fun getRecording(): Recording = recording

    override fun writeToParcel(dest: Parcel, flags: Int) = JsonParcel.write(this, dest)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Recordings> = JsonParcel.creator(Recordings::class.java)
    }
}
