/*
 * Drives one voice-chat engine for a multi-user party room. It builds engine parameters from the
 * room and optional token info, enters and exits the room, moves the local user between roles, and
 * controls accompaniment playback. initialize creates the engine, and nearly every other method is
 * a no-op or returns a fallback while engine is null. Engine and room events arrive through the
 * overrides and go to eventListener as numeric events, or through mainHandler to callback. When a
 * reconnect or join is pending, onEngineConnected waits for the room store to be ready and then
 * reopens the room.
 */
package com.lorrenia.ktvlib.chatstream

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.jalbetec.audio.SystemAudioInfo
import com.jalbetec.callback.CompletionCallback
import com.jalbetec.callback.EngineCallback
import com.jalbetec.callback.ResultCallback
import com.jalbetec.model.AudioParameter
import com.jalbetec.model.ExtraData
import com.jalbetec.model.StreamTokenInfo
import com.jalbetec.model.StreamerStreamEngineParameter
import com.jalbetec.model.VideoParameter
import com.jalbetec.voicechat.VoiceChatUser
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.ktvlib.listener.PartyRoomEventListener
import com.lorrenia.ktvlib.listener.PartyRoomListener
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.ktvlib.stream.ChatStreamController
import com.lorrenia.ktvlib.preference.PartyTimingStats
import com.lorrenia.quasato.controller.AudioPlayController
import com.lorrenia.quasato.controller.player.PlayerStateListener
import com.lorrenia.quasato.general.helper.AudioParamsHelper
import com.lorrenia.quasato.general.recorder.utils.SMRecordDataUtils
import com.lorrenia.quasato.ktv.bean.PartyMultiQosBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.online.room.PartySongManager
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * As a Kotlin object there is a single instance, so every field below is process-wide state shared
 * by whichever screen is using the room.
 */
object PartyMultiChatStreamController : EngineCallback, PartyRoomListener {

    private const val TAG = "PartyMultiChatStreamCtr"

    /**
     * Created in initialize and set to null in release. Every call through it is null-safe, so
     * calls made without an engine do nothing or return fallbacks such as -1, false or an empty
     * string.
     */
    private var engine: VoiceChatUser? = null

    @JvmField
    var initialized = false

    val isInitialized: Boolean
        get() = initialized

    var currentRoom: RoomBean? = null
        private set

    /**
     * Aggregates keyed by uid. reportQos reads the old map's values and swaps in an empty map, so
     * an entry is read by at most one report.
     */
    private var qosMap = HashMap<Long, PartyMultiQosBean>()

    private var streamController: ChatStreamController? = null

    private var eventListener: PartyRoomEventListener? = null

    private var callback: RoomEventListener? = null
    /**
     * Numeric engine codes the engine library reports as supported, filled once by init.
     * initialize and reapplyParameters fall back to code 2 when the room's requested code is not
     * listed here.
     */
    private val supportedStreamTypes = ArrayList<Int>()
    private val disposables = CompositeDisposable()
    /**
     * Starts on the main looper and can be replaced through runOnMain(Handler). Everything
     * forwarded to callback is posted here.
     */
    private var mainHandler = Handler(Looper.getMainLooper())
    private var inChannel = false
    /**
     * Both pending flags are read by onEngineConnected, and joinPending is cleared on every call
     * to it.
     */
    private var joinPending = false
    private var reconnectPending = false
    private val signKey = ByteArray(32) // app sign placeholder
    private val bigoAppInfo = ExtraData()
    private val zorroAppInfo = ExtraData()
    private val zegoAppInfo = ExtraData()
    /**
     * Wall-clock time of the last speaking event forwarded for each uid, used by onSpeakingChanged
     * to throttle.
     */
    private val lastEventTimes = ConcurrentHashMap<Long, Long>()
    private var playMode: PlayMode = PartyMultiChatStreamController.PlayMode.BGM
    /**
     * Stored state, which getPlayState overrides whenever the engine itself reports playing.
     */
    private var playState: PlayState = PartyMultiChatStreamController.PlayState.STOP

    enum class PlayMode {
        BGM,
        SING,
    }

    enum class PlayState {
        PLAYING,
        RESUME,
        PAUSE,
        STOP,
    }

    interface RoomEventListener {
        fun onRemoteUserRemoved(uid: Long)
        fun onEngineReleased()
    }

    /**
     * Maps each engine name the library reports to the numeric code used by
     * RoomBean.chatStreamType. Unmatched names are skipped, so the list may be empty, and then
     * code 2 is always used.
     */
    init {
        VoiceChatUser.getSupportedStreamEngines().forEach {
            if (it == "zorro") {
                supportedStreamTypes += 2
            } else if (it == "3T") {
                supportedStreamTypes += 1
            } else if (it == "zego") {
                supportedStreamTypes += 8
            }
        }
    }

    fun isInChannel() = inChannel

    fun setReconnectPending(pending: Boolean) {
        reconnectPending = pending
    }

    /**
     * Posts from now on through the room screen's handler.
     */
    fun runOnMain(handler: Handler?) {
        // A null handler is ignored and the previous one stays in use, which is initially the main
        // looper's.
        if (handler != null) {
            mainHandler = handler
        }
    }

    private fun runOnMain(block: () -> Unit) {
        mainHandler.post { block() }
    }

    fun setPlayMode(mode: PlayMode) {
        this.playMode = mode
    }

    fun getPlayMode() = playMode

    fun getPlayState(): PlayState {
        // The engine's live answer wins: 1 means PLAYING regardless of playState. With no engine,
        // or any other answer, the last state set by the play/pause/resume/stop methods is
        // returned.
        return if (engine?.isAccompanyPlaying() == 1) {
            PlayState.PLAYING
        } else {
            playState
        }
    }

    fun setEventListener(listener: PartyRoomEventListener?) {
        eventListener = listener
    }

    fun setCallback(c: RoomEventListener?) {
        callback = c
    }

    fun setStateListener(listener: PlayerStateListener) {
        // Replaces whatever completion listener the current engine holds, including one set by
        // addEventListener. Unlike that listener, this one is not reattached when initialize
        // creates a new engine.
        engine?.setAccompanyStateListener(object : CompletionCallback {
            override fun onComplete() {
                listener.onStateChanged()
            }
        })
    }

    private fun openRoom(bean: RoomBean) {
        openRoomWithParams(bean, null)
    }

    /**
     * Opens the current room again (parameters and join) when it is the one asked for.
     */
    fun openRoom(roomId: Long) {
        // Does nothing when there is no current room or its id differs from roomId.
        currentRoom?.takeIf { it.id == roomId }?.let { openRoom(it) }
    }

    /**
     * Told when the accompaniment (room music) plays to its end.
     */
    fun addEventListener(listener: AudioPlayController.OnPlayCompleteListener) {
        // Kept so that initialize can reattach it to each newly created engine.
        playCompleteListener = listener
        engine?.setAccompanyStateListener(object : CompletionCallback {
            override fun onComplete() {
                listener.onPlayComplete()
            }
        })
    }

    private var playCompleteListener: AudioPlayController.OnPlayCompleteListener? = null

    private fun openRoomWithParams(bean: RoomBean, info: StreamTokenInfo?) {
        // Parameters go first because reapplyParameters replaces streamController, and joinRoom
        // then prepares that new controller.
        reapplyParameters(bean, info)
        joinRoom()
    }

    fun initialize(roomBean: RoomBean, info: StreamTokenInfo?) {
        // Start point that onRoomJoined measures join duration from.
        PartyTimingStats.startTime = SystemClock.elapsedRealtime()
        currentRoom = roomBean
        engine = VoiceChatUser()
        initialized = false
        // The listener was bound to the previous engine instance, so it is attached again to the
        // new one.
        playCompleteListener?.let { addEventListener(it) }
        // Example: a room requesting 8 when only code 2 is listed gets 2. A room requesting 2
        // keeps 2.
        val streamType = if (roomBean.chatStreamType in supportedStreamTypes) {
            roomBean.chatStreamType
        } else {
            2
        }
        val audioMode = AppSettings.liveKtvAudioMode
        LogUtils.info(
            TAG,
            "PartyMultiChatStreamController#initialize," +
                "roomBean.chatStreamType:${roomBean.chatStreamType} " +
                "streamType:$streamType " +
                "audioMode:$audioMode"
        )
        AppLogger.log(
            TAG,
            "PartyMultiChatStreamController#initialize," +
                "roomBean.chatStreamType:${roomBean.chatStreamType} " +
                "streamType:$streamType " +
                "audioMode:$audioMode"
        )
        val parameter = StreamerStreamEngineParameter()
        val streamTokenInfo = StreamTokenInfo()
        parameter.streamTokenInfo = streamTokenInfo
        streamTokenInfo.appid = info?.appid
        // Without token info, expiry defaults to 7200 and the other token fields stay null.
        streamTokenInfo.expires = info?.expires ?: 7200
        streamTokenInfo.scenario = info?.scenario
        streamTokenInfo.token = info?.token
        parameter.audioParameter = AudioParameter()
        parameter.videoParameter = VideoParameter()
        parameter.reconnectTimeoutSec = 90
        parameter.audioParameter.audioSamplerate = 44100
        parameter.audioParameter.audioBitrateKbps = 32
        parameter.audioParameter.audioChannelCount = 2
        parameter.audioParameter.audioMaxDelay = 5000
        parameter.audioParameter.audioCodec = 3
        parameter.mode = audioMode
        parameter.scenario = 0
        parameter.enableVideo = false
        parameter.backupUrl = ""
        parameter.pullUrl = ""
        parameter.pushUrl = ""
        // Publishing starts muted exactly when the test-environment setting is on.
        parameter.publishMuted = AppSettings.zorroSDKTestEnvEnable
        parameter.singleStreamerEngineType = streamTypeName(streamType)
        parameter.extraInfo = UserPrefs.countryCode
        parameter.enableConnect = 1
        // The three ExtraData objects are reused across calls, so each call overwrites their keys.
        // This key is null when no info is given.
        bigoAppInfo.key = info?.appid
        parameter.extraMap["bigo"] = bigoAppInfo
        zorroAppInfo.key = "ChatRoom"
        parameter.extraMap["zorro"] = zorroAppInfo
        zegoAppInfo.key = 2263407865L.toString()
        zegoAppInfo.payload = signKey
        parameter.extraMap["zego"] = zegoAppInfo
        engine?.setEngineParameter(parameter)
        // -9999 marks an unset adjustment. For example, a stored -9999 with a default of 120.0
        // sends 120, while a stored 35 is sent as is.
        var latency = SMRecordDataUtils.get().latencyAdjustMs
        if (-9999 == latency) {
            latency = SMRecordDataUtils.get().defaultLatencyMs.toInt()
        }
        engine?.setLatencyAdjust(latency)
        // The capture settings are copied field by field from the helper's voice-chat audio info.
        val systemAudioInfo = SystemAudioInfo()
        systemAudioInfo.adaptationType = AudioParamsHelper.getVoiceChatAudioInfo().adaptationType
        systemAudioInfo.adaptationTypeForOutside = AudioParamsHelper.getVoiceChatAudioInfo().adaptationTypeForOutside
        systemAudioInfo.bufferSize = AudioParamsHelper.getVoiceChatAudioInfo().bufferSize
        systemAudioInfo.isNeedResample = AudioParamsHelper.getVoiceChatAudioInfo().isNeedResample
        systemAudioInfo.recordChannelCount = AudioParamsHelper.getVoiceChatAudioInfo().recordChannelCount
        systemAudioInfo.sampleRate = AudioParamsHelper.getVoiceChatAudioInfo().sampleRate
        systemAudioInfo.streamType = AudioParamsHelper.getVoiceChatAudioInfo().streamType
        engine?.setSystemAudioInfo(systemAudioInfo)
        engine?.initPeer(App.INSTANCE.applicationContext, UserManager.UserFollowManagerInstance.getUserId())
        // The controller receives the engine name, the SDK version and this object, and is then
        // set as the engine's event listener, so engine events reach it rather than this object.
        streamController = ChatStreamController(
            roomBean,
            streamTypeName(streamType),
            engine?.getStreamEngineSDKVersion(),
            this,
        )
        engine?.setEventListener(streamController)
        // The debug toast appears only in development builds and only when called on the main
        // looper.
        if (AppSettings.developmentEnable && Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.show(
                "下发流类型:${roomBean.chatStreamType} " +
                    "使用流类型$streamType " +
                    "采集类型${systemAudioInfo.streamType}",
            )
        }
    }

    /**
     * Every code other than 2 and 8, including 1 and unknown values, gets the name that init maps
     * to 1.
     */
    private fun streamTypeName(streamType: Int) = when (streamType) {
        2 -> "zorro"
        8 -> "zego"
        else -> "3T"
    }

    /**
     * Applies the same configuration as initialize to the existing engine. It returns early
     * without an engine, and it resets neither the start time, the engine instance nor the
     * completion listener. It does replace streamController and the engine's event listener.
     */
    private fun reapplyParameters(roomBean: RoomBean, info: StreamTokenInfo?) {
        val engine = engine ?: return
        val streamType = if (roomBean.chatStreamType in supportedStreamTypes) {
            roomBean.chatStreamType
        } else {
            2
        }
        if (AppSettings.developmentEnable && Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.show("下发chatStreamType:${roomBean.chatStreamType} 使用streamType$streamType")
        }
        val audioMode = AppSettings.liveKtvAudioMode
        LogUtils.info(
            TAG,
            "setParameter," +
                "roomBean.chatStreamType:${roomBean.chatStreamType} " +
                "streamType:$streamType " +
                "audioMode:$audioMode",
        )
        AppLogger.log(
            TAG,
            "setParameter," +
                "roomBean.chatStreamType:${roomBean.chatStreamType} " +
                "streamType:$streamType " +
                "audioMode:$audioMode",
        )
        val parameter = StreamerStreamEngineParameter()
        val streamTokenInfo = StreamTokenInfo()
        parameter.streamTokenInfo = streamTokenInfo
        streamTokenInfo.appid = info?.appid
        streamTokenInfo.expires = info?.expires ?: 7200
        streamTokenInfo.scenario = info?.scenario
        streamTokenInfo.token = info?.token
        parameter.audioParameter = AudioParameter()
        parameter.videoParameter = VideoParameter()
        parameter.reconnectTimeoutSec = 90
        parameter.audioParameter.audioSamplerate = 44100
        parameter.audioParameter.audioBitrateKbps = 32
        parameter.audioParameter.audioChannelCount = 2
        parameter.audioParameter.audioMaxDelay = 5000
        parameter.audioParameter.audioCodec = 3
        parameter.mode = audioMode
        parameter.scenario = 0
        parameter.enableVideo = false
        parameter.backupUrl = ""
        parameter.pullUrl = ""
        parameter.pushUrl = ""
        parameter.publishMuted = AppSettings.zorroSDKTestEnvEnable
        parameter.singleStreamerEngineType = streamTypeName(streamType)
        parameter.extraInfo = UserPrefs.countryCode
        parameter.enableConnect = 1
        bigoAppInfo.key = info?.appid
        parameter.extraMap["bigo"] = bigoAppInfo
        zorroAppInfo.key = "ChatRoom"
        parameter.extraMap["zorro"] = zorroAppInfo
        zegoAppInfo.key = 2263407865L.toString()
        zegoAppInfo.payload = signKey
        parameter.extraMap["zego"] = zegoAppInfo
        engine.setEngineParameter(parameter)
        var latency = SMRecordDataUtils.get().latencyAdjustMs
        if (-9999 == latency) {
            latency = SMRecordDataUtils.get().defaultLatencyMs.toInt()
        }
        engine.setLatencyAdjust(latency)
        val systemAudioInfo = SystemAudioInfo()
        systemAudioInfo.adaptationType = AudioParamsHelper.getVoiceChatAudioInfo().adaptationType
        systemAudioInfo.adaptationTypeForOutside = AudioParamsHelper.getVoiceChatAudioInfo().adaptationTypeForOutside
        systemAudioInfo.bufferSize = AudioParamsHelper.getVoiceChatAudioInfo().bufferSize
        systemAudioInfo.isNeedResample = AudioParamsHelper.getVoiceChatAudioInfo().isNeedResample
        systemAudioInfo.recordChannelCount = AudioParamsHelper.getVoiceChatAudioInfo().recordChannelCount
        systemAudioInfo.sampleRate = AudioParamsHelper.getVoiceChatAudioInfo().sampleRate
        systemAudioInfo.streamType = AudioParamsHelper.getVoiceChatAudioInfo().streamType
        engine.setSystemAudioInfo(systemAudioInfo)
        engine.initPeer(App.INSTANCE.applicationContext, UserManager.UserFollowManagerInstance.getUserId())
        streamController = ChatStreamController(
            roomBean,
            streamTypeName(streamType),
            engine.getStreamEngineSDKVersion(),
            this,
        )
        engine.setEventListener(streamController)
    }

    fun joinRoom() {
        // Joining needs both a current room and a user id; the id is only checked here, not used.
        val room = currentRoom ?: return
        UserManager.UserFollowManagerInstance.getUserId()?.toLong() ?: return
        // The controller is prepared before the engine enters. The enter call passes the same role
        // value that stopStream uses for the audience and sends the room id as a string.
        streamController?.prepare()
        engine?.enterRoom(3, room.id.toString(), null)
    }

    fun leaveRoom(room: Long) {
        val enterRoomId = engine?.roomId
        Log.d(TAG, "Trying to leaving room $room, but already in room $enterRoomId")
        // Ids are compared as strings because the engine holds the room id as text. With no
        // engine, enterRoomId is null, so this falls to the warning branch.
        if (room.toString() == enterRoomId) {
            // Teardown order: accompaniment first, then the controller, then the engine's exit.
            stopPlayback()
            streamController?.leave()
            engine?.exitRoom()
        } else {
            LogUtils.warn(TAG, "Trying to leaving room $room, but already in room $enterRoomId")
            AppLogger.log(TAG, "Trying to leaving room $room, but already in room $enterRoomId")
        }
    }

    fun stopStream(): Boolean {
        // QoS is reported only when leaving the channel, so a repeated call with inChannel already
        // false sends nothing. The result is always true.
        if (inChannel) {
            reportQos()
        }
        inChannel = false
        engine?.switchRole(3)
        return true
    }

    /**
     * After leaving the seat: back to audience.
     */
    fun resetStream() {
        stopStream()
    }

    fun startStream(flag: Boolean): Boolean {
        // Marks inChannel so the next stopStream reports QoS. Role 1 is the counterpart that
        // stopStream undoes with 3. The result is true even with no engine.
        inChannel = true
        engine?.switchRole(1)
        return true
    }

    fun setMicMute(mute: Boolean) {
        engine?.muteLocalAudio(mute)
    }

    fun enableAudio(enable: Boolean) {
        // Inverted because the engine call takes "mute".
        setMicMute(!enable)
    }

    fun muteRemoteUser(uid: Long, mute: Boolean) {
        engine?.muteRemoteAudio(uid.toString(), mute)
    }

    fun setAudioFile(filePath: String) {
        engine?.playSound(filePath)
    }

    fun playAudioFile(filePath: String): Boolean {
        // A missing engine counts as failure. Only on success do playState and the current song's
        // songState (0 here, with 1, 2 and 3 set by pause, resume and stop) change.
        val success = engine?.playAccompany(filePath, "") ?: false
        if (success) {
            playState = PlayState.PLAYING
            PartySongManager.getCurrentSong()?.songState = 0
        }
        return success
    }

    fun getPosition(): Long {
        // -1 signals that there is no engine.
        return engine?.getAccompanyPosition() ?: -1
    }

    fun getDuration(): Long {
        return engine?.getAccompanyDuration() ?: -1
    }

    fun seekTo(time: Long) {
        engine?.setAccompanyPosition(time)
    }

    fun setVolume(percent: Int) {
        engine?.setAccompanyVolume(percent)
    }

    fun setMixVolume(percent: Int) {
        engine?.setVoiceMute(percent)
    }

    fun subscribeStream(uid: Long): Boolean {
        // Subscribing just unmutes the remote user's audio, and the result is always true.
        engine?.muteRemoteAudio(uid.toString(), false)
        return true
    }

    fun switchEngine(streamType: String) {
        // A failed switch is reported through ErrorCallback.
        engine?.switchStreamEngine(streamType, ErrorCallback)
    }

    /**
     * Engine ids are strings parsed with toLong, so a non-numeric id throws NumberFormatException.
     * With no engine, the result is an empty array.
     */
    fun getRemoteUids(): Array<Long> = engine?.audioSpeakers?.map { it.toLong() }?.toTypedArray()
        ?: arrayOf()

    fun getEngineType(): String {
        return engine?.streamEngineType ?: ""
    }

    // Opens the room right away when it is ready, otherwise polls until it is.
    private fun joinRoomWithRetry() {
        if (BubbleUsageStoreHolder.isRoomReady()) {
            BubbleUsageStoreHolder.getStore().room?.let {
                openRoom(it)
            }
        } else {
            val observer = JoinRoomObserver()
            // Ticks every 100 ms starting at once, for at most 100 ticks (about 10 s). The filter
            // passes only ticks where the room is ready. JoinRoomObserver acts in onFinish, where
            // it checks readiness again.
            Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .take(100)
                .filter(JoinedRoomFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
            // Tracked so that release can stop the polling.
            disposables.add(observer.getDisposable())
        }
    }

    fun stopPlayback() {
        // Each playback method sets playState before calling the engine, so the state changes even
        // with no engine.
        playState = PlayState.STOP
        engine?.stopAccompany()
        PartySongManager.getCurrentSong()?.songState = 3
    }

    fun pausePlayback() {
        playState = PlayState.PAUSE
        engine?.pauseAccompany()
        PartySongManager.getCurrentSong()?.songState = 1
    }

    fun resumePlayback() {
        playState = PlayState.RESUME
        engine?.resumeAccompany()
        PartySongManager.getCurrentSong()?.songState = 2
    }

    private fun reportQos() {
        // Entries with count below 30 are skipped, and the rest are averaged and joined with "_".
        // Example: uid 11 (count 40, delay 4000, duration 800) and uid 12 (count 50, delay 2500,
        // duration 1000) give uids "11_12", delays "100_50" and durations "20_20", in HashMap
        // iteration order.
        try {
            val qosList = qosMap.values
            qosMap = HashMap()
            var delays: String? = ""
            var uids: String? = ""
            var durations: String? = ""
            var count: Int = 0
            val params: MutableMap<String, Any> = HashMap()
            for (qos in qosList) {
                if (qos.count < 30) {
                    continue
                }
                // The check runs before the increment, so up to 101 entries are joined.
                if (count > 100) {
                    break
                }
                // Averages are truncated by toInt before being joined.
                val delay = (qos.delay / qos.count).toFloat()
                val duration = (qos.duration / qos.count).toFloat()
                if (count == 0) {
                    uids = qos.uid.toString()
                    delays = delay.toInt().toString()
                    durations = duration.toInt().toString()
                } else {
                    uids += "_" + qos.uid
                    delays += "_" + delay.toInt()
                    durations += "_" + duration.toInt()
                }
                count++
            }
            // Nothing qualified, so no event is sent, and the old map has already been replaced.
            if (count == 0) {
                return
            }
            // Only two engine names produce an event. They differ in parameter key prefixes but
            // share the event name, and other engine types send nothing.
            if (engine?.engineParameter?.singleStreamerEngineType == "3T") {
                params["ttt_delay"] = delays as Any
                params["ttt_buffer_duration"] = durations as Any
                params["ttt_uid"] = uids as Any
                AnalyticsTracker.getInstance().logEvent(
                    "party_room",
                    "ktv_chat",
                    "TTT_Qos",
                    "",
                    params,
                )
            } else if (engine?.engineParameter?.singleStreamerEngineType == "zorro") {
                params["zorro_delay"] = delays as Any
                params["zorro_buffer_duration"] = durations as Any
                params["zorro_uid"] = uids as Any
                AnalyticsTracker.getInstance().logEvent(
                    "party_room",
                    "ktv_chat",
                    "TTT_Qos",
                    "",
                    params,
                )
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so a failed report never reaches the caller.
            e.printStackTrace()
        }
    }

    override fun onRoomClosed() {
        // The same value is passed in all three slots.
        eventListener?.onEvent(
            730005,
            730005,
            730005,
        )
    }

    override fun onRoomJoined(userId: String, code: Int, roomId: String) {
        // Both durations are measured on the elapsed-realtime clock: one from initialize's start
        // time and one from PartyTimingStats.baseTime.
        PartyTimingStats.joinDuration = SystemClock.elapsedRealtime() - PartyTimingStats.startTime
        PartyTimingStats.joinDurationFromBase = SystemClock.elapsedRealtime() - PartyTimingStats.baseTime
    }

    override fun onEngineConnected() {
        // On the reconnect path, the room is rejoined only if currentRoom is set, and callback is
        // not notified. Otherwise callback is notified through the handler, and the join runs only
        // if one is pending.
        if (reconnectPending) {
            reconnectPending = false
            currentRoom?.let { joinRoomWithRetry() }
        } else {
            runOnMain {
                callback?.onEngineReleased()
            }
            if (joinPending) {
                joinRoomWithRetry()
            }
        }
        // Cleared on both paths, so a pending join is attempted at most once per connect.
        joinPending = false
    }

    override fun onUserJoined(userId: String) {
    }

    override fun onUserLeft(userId: String) {
        runOnMain {
            // The uid is parsed on the handler's thread, so a non-numeric id throws there.
            callback?.onRemoteUserRemoved(userId.toLong())
        }
    }

    override fun onSpeakingChanged(userId: String, isSpeaking: Boolean, volume: Int) {
        val uid = userId.toLong()
        val now = System.currentTimeMillis()
        val lastTime = lastEventTimes[uid]
        // A first event is always forwarded, since lastTime falls back to 0. Example: events at
        // 1000, 1050 and 1101 ms forward the first and third. A speaking change inside the 100 ms
        // window is dropped too.
        if (now - (lastTime ?: 0L) > 100) {
            lastEventTimes[uid] = now
            eventListener?.onEvent(730003, if (isSpeaking) 1 else 0, uid)
        }
    }

    override fun onVolumeChanged(value: Int) {
    }

    override fun onMuteChanged(muted: Boolean) {
    }

    override fun onError(code: Int, degraded: Int, message: String?) {
        // Only codes 101 to 105 are forwarded, and all other codes are ignored.
        when (code) {
            101,
            102,
            103,
            104,
            105,
            -> eventListener?.onErrorEvent(730004, code, degraded, message)
            else -> {}
        }
    }

    override fun onPeerConnected(userId: String) {
    }

    override fun onRecovered() {
    }

    override fun onConnectionLost() {
    }

    override fun release() {
        // The controller is released before the engine exits and deinitializes. The cleared fields
        // let initialize start from scratch.
        streamController?.release()
        streamController = null
        engine?.exitRoom()
        engine?.deinitPeer()
        engine = null
        initialized = false
        // clear, unlike dispose, leaves the container usable, so later polling can still be added.
        disposables.clear()
    }

    object JoinedRoomFilter : Predicate<Any> {
        override fun test(t: Any): Boolean {
            // The tick value is cast to Long and ignored. Only room readiness decides.
            return test(t as Long)
        }

        fun test(t: Long): Boolean {
            return BubbleUsageStoreHolder.isRoomReady()
        }
    }

    class JoinRoomObserver : ApiCallback<Long>() {
        override fun onApiError(code: Int, errorMessage: String?) {
        }

        /**
         * Reopens the room if it became ready, and otherwise reports an error event to
         * eventListener.
         */
        override fun onFinish() {
            if (BubbleUsageStoreHolder.isRoomReady()) {
                BubbleUsageStoreHolder.getStore().room?.let {
                    openRoom(it)
                }
            } else {
                eventListener?.onErrorEvent(
                    730004,
                    102,
                    730008,
                    730008,
                )
            }
        }

        override fun onSuccess(t: Long?) {
        }

        override fun onNetError() {
        }
    }

    object ErrorCallback : ResultCallback {
        override fun onResult(result: Boolean, message: String?, exception: String?) {
            // Only a failed switch is reported, and a successful one is silent.
            if (!result) {
                eventListener?.onErrorEvent(
                    730004,
                    102,
                    730007,
                    730007,
                )
            }
        }
    }
}
