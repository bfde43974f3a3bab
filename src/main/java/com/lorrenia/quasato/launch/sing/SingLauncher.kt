package com.lorrenia.quasato.launch.sing

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.log.RecommendLogParams
import com.lorrenia.framework.log.interfaces.LogParam
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity

/**
 * Opens the recording screen to sing a song alone (startSing) or to join someone's recording
 * (startJoin). The screen gets mix_record_type (1 sing, 2 join), the recording (key_recordings,
 * its song inside) and the row it was picked from (key_index).
 */
object SingLauncher {
    const val TYPE_SING = 1
    const val TYPE_JOIN = 2

    @JvmStatic
    fun startJoin(context: Context?, recordings: Recordings, index: Int, logParam: LogParam?) {
        context ?: return
        start(context, intent(context, TYPE_JOIN, recordings, index, logParam))
    }

    /**
     * from: the recording's place in its own list (-1 none); hashtag/propsId: what the recording is
     * made with, when any; recommend: the recommendation the song came from.
     */
    @JvmStatic
    fun startSing(context: Context?, recordings: Recordings, from: Int, index: Int, logParam: LogParam?,
                  hashtag: String?, propsId: String?, isVideo: Boolean, isChorus: Boolean, recommend: RecommendLogParams?) {
        context ?: return
        val intent = intent(context, TYPE_SING, recordings, index, logParam)
            .putExtra("key_from", from)
            .putExtra("key_hashtag", hashtag)
            .putExtra("key_props_id", propsId)
            .putExtra("key_video", isVideo)
            .putExtra("key_chorus", isChorus)
            .putExtra("key_r_info", recommend?.rInfo)
        start(context, intent)
    }

    private fun intent(context: Context, type: Int, recordings: Recordings, index: Int, logParam: LogParam?) =
        Intent(context, MixRecordActivity::class.java)
            .putExtra("mix_record_type", type)
            .putExtra("key_recordings", recordings)
            .putExtra("key_index", index)
            .putExtra("key_page", logParam?.getCurrentPageName())

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
