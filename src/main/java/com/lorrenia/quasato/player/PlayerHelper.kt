package com.lorrenia.quasato.player

import com.lorrenia.framework.utils.event.RxBus
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.event.PlayItemEvent

/** Plays a list's recording in the app's player and remembers which item is playing. */
object PlayerHelper {

    /** The item the player was last given: the recording, its analytics extras and the page that played it. */
    class PlayItem(val recordings: Recordings, val extras: PlayExtras, val page: String?, val recommend: Boolean) {
        fun isSameRecording(recordingId: String?): Boolean = recordings.recording.id == recordingId
    }

    private var current: PlayItem? = null

    @JvmStatic
    fun getCurrentItem(): PlayItem? = current

    @JvmStatic
    fun playRecording(recordings: Recordings, extras: PlayExtras, page: String?) = play(PlayItem(recordings, extras, page, false))

    /** Plays a song's recommended recording (its preview). */
    @JvmStatic
    fun playRecommend(recordings: Recordings, extras: PlayExtras, page: String?) = play(PlayItem(recordings, extras, page, true))

    private fun play(item: PlayItem) {
        current = item
        PlayerController.get().play(item.recordings.recording.mediaUrl)
        RxBus.getInstance().post(PlayItemEvent(item))
    }
}
