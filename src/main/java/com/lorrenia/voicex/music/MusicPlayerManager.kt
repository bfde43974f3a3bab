/*
 * Singleton that plays a playlist of local music files through PartyMultiChatStreamController and
 * reports changes to one PlayerListener. play() is the central path: it resumes or ignores a track
 * that is already current, starts an existing file, or skips past a missing file via
 * getNextMusic() until one starts or the skip count reaches the playlist size. init() registers
 * the completion callback that auto-advances, and release() resets all state. Each LocalMusicBean
 * carries a short playStatus used here as 0 idle, 1 paused and 2 playing. Listener calls are
 * posted to the main thread.
 */
package com.lorrenia.voicex.music

import android.text.TextUtils
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.chatstream.PartyMultiChatStreamController
import com.lorrenia.quasato.controller.AudioPlayController
import com.lorrenia.quasato.general.db.voicex.bean.LocalMusicBean
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Random
import kotlin.properties.Delegates

object MusicPlayerManager {
    /**
     * setPlaylist stores the caller's list itself, so removeMusic and release's clear() change
     * that same list.
     */
    private var playlist: MutableList<LocalMusicBean> = mutableListOf()
    private var playMode = PlayMode.PLAY_MODE_NORMAL
    /**
     * Reset to 0 whenever a file starts playing or stop() runs.
     */
    private var missingSkipCount = 0
    /**
     * Null means no track is chosen yet; getCurrentMusic() then falls back to the first playlist
     * entry, so reads go through it.
     */
    private var currentMusic: LocalMusicBean? = null

    private var listener: PlayerListener? = null

    enum class PlayMode {
        PLAY_MODE_NORMAL, PLAY_MODE_REPEAT, PLAY_MODE_RANDOM
    }

    enum class PlayStatus {
        PLAY_PAUSE, PLAY_STOP, PLAY_START
    }

    /**
     * The order here is the cycle switchPlayMode steps through.
     */
    private val playModeList = arrayListOf(
        PlayMode.PLAY_MODE_NORMAL, PlayMode.PLAY_MODE_REPEAT, PlayMode.PLAY_MODE_RANDOM
    )
    /**
     * Only a change to true calls onResume(); release() sets it before clearing the listener, so
     * that call still reaches the old listener.
     */
    private var isDestroy: Boolean by Delegates.observable(false) { _, _, new ->
        if (new) {
            listener?.onResume()
        }
    }

    private val randomLazy: Random by lazy { Random() }
    var playStatus: PlayStatus = PlayStatus.PLAY_STOP
        private set

    fun init() {
        isDestroy = false
        // On completion the finished track is marked idle and getNextMusic() is played on the main
        // thread, so NORMAL wraps to the start and REPEAT replays the same track.
        PartyMultiChatStreamController.addEventListener(object : AudioPlayController.OnPlayCompleteListener {
            override fun onPlayComplete() {
                AndroidSchedulers.mainThread().scheduleDirect {
                    // Without this reset, REPEAT would hand play() the same track with status 2,
                    // and since isPlaying() is still true, play() would return without restarting
                    // it.
                    getCurrentMusic()?.playStatus = 0
                    getNextMusic()?.let { play(it) }
                }
            }
        })
    }

    fun release() {
        isDestroy = true
        stop()
        playlist.clear()
        playMode = PlayMode.PLAY_MODE_NORMAL
        currentMusic = null
        listener = null
        playStatus = PlayStatus.PLAY_STOP
    }

    fun setPlaylist(list: MutableList<LocalMusicBean>) {
        playlist = list
    }

    fun getPlaylist(): MutableList<LocalMusicBean> {
        return playlist
    }

    /**
     * When not playing, play() either resumes a paused current track or loads it from its file.
     */
    fun togglePlayPause() {
        if (isPlaying()) {
            pause()
        } else {
            getCurrentMusic()?.let { play(it) }
        }
    }

    /**
     * 切换播放模式
     */
    fun switchPlayMode(): PlayMode {
        // Example: from REPEAT (index 1) the next index is 2, RANDOM; from RANDOM, 3 % 3 gives 0,
        // NORMAL.
        val currentPosition = playModeList.indexOf(playMode) + 1
        val newPosition = currentPosition % playModeList.size
        playMode = playModeList[newPosition]
        when (playMode) {
            PlayMode.PLAY_MODE_REPEAT -> ToastUtils.show(R.string.voicex_music_repeat_this_song)
            PlayMode.PLAY_MODE_RANDOM -> ToastUtils.show(R.string.voicex_music_shuffle_play)
            PlayMode.PLAY_MODE_NORMAL -> ToastUtils.show(R.string.voicex_music_repeat_this_playlist)
        }
        return playMode
    }

    fun getPlayMode(): PlayMode {
        return playMode
    }

    /**
     * 播放指定音乐
     */
    fun play(musicBean: LocalMusicBean, advance: Boolean = false, forceNext: Boolean = false) {
        // A track only counts as current if its file exists, so a current but missing file goes
        // down the missing-file path below.
        val exists = FileUtils.isFileExists(musicBean.musicPath)
        //当前音乐未加载时也需要走加载逻辑
        val isCurrentMusic = exists && musicBean == getCurrentMusic()
        // Status 1 resumes only when the controller reports PAUSE and otherwise returns unchanged;
        // any other nonzero status returns if already playing.
        if (isCurrentMusic && getCurrentMusic()?.playStatus != 0.toShort()) {
            if (getCurrentMusic()?.playStatus == 1.toShort()) {
                if (PartyMultiChatStreamController.getPlayState() ==
                    PartyMultiChatStreamController.PlayState.PAUSE
                ) {
                    playStatus = PlayStatus.PLAY_START
                    resume()
                    listener?.onPlayStateChanged()
                }
                return
            } else if (isPlaying()) {
                return
            }
        }
        playStatus = PlayStatus.PLAY_START
        val musicPath = musicBean.musicPath
        if (TextUtils.isEmpty(musicPath)) {
            AndroidSchedulers.mainThread().scheduleDirect(emptyPathNotice)
            return
        }
        if (!exists) {
            AndroidSchedulers.mainThread().scheduleDirect(this.missingFileNotice)
            // 单曲循环的当前音乐或 forceNext 时停止播放，否则尝试下一首
            if ((playMode == PlayMode.PLAY_MODE_REPEAT && getCurrentMusic() == musicBean)
                || forceNext
            ) {
                getCurrentMusic()?.playStatus = 0
                stop()
            } else {
                // missingSkipCount counts skips over missing files in a row, not a playlist position.
                // Once it reaches the playlist size the chain stops, so a list of only missing
                // files cannot recurse forever.
                if (missingSkipCount < playlist.size) {
                    // Only recursive calls pass advance = true, so the first request is not
                    // counted. Example: with three missing files in NORMAL mode, four recursive
                    // calls run before the count reaches 3 and stop() ends the chain.
                    if (advance) {
                        missingSkipCount++
                    }
                    getCurrentMusic()?.playStatus = 0
                    musicBean.playStatus = 0
                    // The missing track becomes current so that getNextMusic() advances from its
                    // index.
                    currentMusic = musicBean
                    getNextMusic()?.let {
                        play(it, advance = true)
                    } ?: stop()
                } else {
                    stop()
                }
            }
            return
        } else {
            // A file that exists ends any run of skips.
            missingSkipCount = 0
            getCurrentMusic()?.playStatus = PlayStatus.PLAY_PAUSE.ordinal.toShort()
            musicBean.playStatus = PlayStatus.PLAY_START.ordinal.toShort()
            currentMusic = musicBean
            // TextUtils.isEmpty already returned for a null path above, so the !! here does not
            // throw.
            PartyMultiChatStreamController.playAudioFile(musicPath!!)
            AndroidSchedulers.mainThread().scheduleDirect {
                listener?.onMusicChanged(musicBean)
            }
        }
    }

    fun isPlaying(): Boolean {
        // Calling getCurrentMusic() here may set the current track to the first playlist entry as
        // a side effect.
        return playStatus == PlayStatus.PLAY_START && getCurrentMusic() != null
    }

    /** 当前播放进度 */
    fun getPosition() = PartyMultiChatStreamController.getPosition()

    /** 当前音乐时长 */
    fun getDuration() = PartyMultiChatStreamController.getDuration()

    private fun resume() {
        playStatus = PlayStatus.PLAY_START
        getCurrentMusic()?.playStatus = PlayStatus.PLAY_START.ordinal.toShort()
        PartyMultiChatStreamController.resumePlayback()
        notifyListeners()
    }

    private fun pause() {
        playStatus = PlayStatus.PLAY_PAUSE
        // Status 1 is what play() checks to resume a paused track instead of reloading it.
        getCurrentMusic()?.playStatus = 1
        PartyMultiChatStreamController.pausePlayback()
        notifyListeners()
    }

    private fun stop() {
        // Clearing currentMusic makes the next getCurrentMusic() fall back to the playlist's first
        // entry, and the posted status notice reads currentMusic when it runs, so it finds null
        // unless a track is set before then.
        missingSkipCount = 0
        getCurrentMusic()?.playStatus = 0
        currentMusic = null
        playStatus = PlayStatus.PLAY_STOP
        PartyMultiChatStreamController.stopPlayback()
        notifyListeners()
        AndroidSchedulers.mainThread().scheduleDirect(stopNotifyRunnable)
    }

    fun removeMusic(musicBean: LocalMusicBean) {
        // In REPEAT, getNextMusic() would return the track being removed, so playback stops
        // instead of moving on.
        if (playMode == PlayMode.PLAY_MODE_REPEAT && getCurrentMusic() == musicBean) {
            playlist.remove(musicBean)
            stop()
            return
        }
        // 移除的是当前音乐时切换播放下一首
        if (playlist.size > 1 && getCurrentMusic() == musicBean) {
            // With more than one track, getNextMusic() is computed while the removed track still
            // holds its index, so NORMAL picks the entry after it.
            val nextMusic = getNextMusic() ?: return
            // 未在播放时只切换到下一首而不播放，UI 在此处更新
            if (getCurrentMusic()?.playStatus != PlayStatus.PLAY_START.ordinal.toShort()) {
                getCurrentMusic()?.playStatus = 0
                currentMusic = nextMusic
                AndroidSchedulers.mainThread().scheduleDirect {
                    listener?.onMusicChanged(nextMusic)
                }
            } else {
                play(nextMusic)
            }
        }
        playlist.remove(musicBean)
        // Removing the only track leaves the list empty, and stop() then resets playback.
        if (playlist.size == 0) {
            stop()
        }
    }

    /**
     * 获取下一首
     */
    private fun getNextMusic(): LocalMusicBean? {
        // An empty playlist has no next track; callers stop or do nothing on null.
        if (playlist.size == 0) {
            return null
        }
        // indexOf gives -1 when there is no current track or it is not in the list, and that is
        // treated as index 0. Example: with 4 tracks and the current one at index 3, NORMAL picks
        // (3 + 1) % 4 = 0.
        val currentIndex = playlist.indexOf(getCurrentMusic()).coerceAtLeast(0)
        var newIndex = currentIndex
        when (playMode) {
            PlayMode.PLAY_MODE_NORMAL -> {
                newIndex = (currentIndex + 1) % playlist.size
            }
            PlayMode.PLAY_MODE_REPEAT -> {
                newIndex = currentIndex
            }
            PlayMode.PLAY_MODE_RANDOM -> {
                // 只有一首时无法选出另一首
                do {
                    // Redraws until the index differs from the current one; with a single track
                    // the loop ends after one draw.
                    newIndex = getRandom().nextInt(playlist.size)
                } while (newIndex == currentIndex && playlist.size > 1)
            }
        }
        return playlist[newIndex]
    }

    private fun getRandom(): Random {
        return randomLazy
    }

    fun setOnPlayListener(listener: PlayerListener?) {
        this.listener = listener
    }

    fun getOnPlayListener(): PlayerListener? {
        return listener
    }

    private fun notifyListeners() {
        AndroidSchedulers.mainThread().scheduleDirect(notifyListenersRunnable)
    }

    /**
     * These runnables are fields that are reused on each post; each one reads currentMusic and
     * listener when it runs, not when it is posted.
     */
    private val notifyListenersRunnable = Runnable {
        currentMusic?.let { listener?.onPlayStatusChanged(it.playStatus) }
    }

    private val stopNotifyRunnable = Runnable {
        listener?.onMusicChanged(null)
    }

    /**
     * An empty path and a missing file both report onPause to the listener.
     */
    private val emptyPathNotice = Runnable {
        listener?.onPause()
    }

    private val missingFileNotice = Runnable {
        listener?.onPause()
    }

    /**
     * This is the only place that fills a null current track, using the playlist's first entry.
     */
    fun getCurrentMusic(): LocalMusicBean? {
        if (currentMusic == null) {
            currentMusic = playlist.firstOrNull()
        }
        return currentMusic
    }

    interface PlayerListener {

        fun onPlayStateChanged()

        fun onMusicChanged(musicBean: LocalMusicBean?)

        fun onPlayStatusChanged(status: Short)

        fun onPause()

        fun onResume()
    }

    fun seekTo(i: Int) {
        PartyMultiChatStreamController.seekTo(i.toLong())
    }

    fun setVolume(i: Int) {
        PartyMultiChatStreamController.setVolume(i)
    }
}
