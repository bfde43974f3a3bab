package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.JsonParcel
import com.lorrenia.quasato.general.bean.Recordings

/**
 * A song row of the sing tab: the catalogue song with its recommended recordings (rankList, the
 * first one previews), a friend's recording of it, and whether a VIP song was unlocked by an ad.
 */
class SongBean : com.lorrenia.quasato.general.bean.SongBean(), Parcelable {
    @SerializedName("rank_list")
    var rankList: List<Recordings>? = null

    @SerializedName("recommend_recording_id")
    var recommendRecordingId: String? = null

    @SerializedName("recommend_desc")
    var recommenDesc: String? = null

    @SerializedName("is_unlock_vip_song_playad")
    var isUnlockVipSongPlayad: Boolean = false

    override fun writeToParcel(dest: Parcel, flags: Int) = JsonParcel.write(this, dest)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SongBean> = JsonParcel.creator(SongBean::class.java)
    }
}
