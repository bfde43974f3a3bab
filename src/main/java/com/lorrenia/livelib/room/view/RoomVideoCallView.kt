/*
 * Shows one of several call panels inside a live room, choosing the layout from an integer state
 * held in callFlag. The public calls (showCall, showLiveConnectUser, updateVideoCall,
 * onLiveConnectSuccess, endCall, reset) set userInfo and callFlag, then go through rebuildView.
 * rebuildView removes the child, cancels the countdown and inflates the layout for the current
 * state, but does nothing while the connecting animation holds animationType at 1. State 4 runs a
 * per-second countdown that ends the call as a timeout, and state 5 schedules a reset three
 * seconds later. The connecting animation's end callback picks the next state from liveType, and
 * clicks become listener callbacks depending on the state and the room role.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.StringUtils
import com.lorrenia.framework.utils.ext.ViewUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.framework.view.TimeCircleImageView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.live.image.CoverImageLoader
import com.lorrenia.livelib.R
import com.lorrenia.livelib.network.LiveNetwork
import com.lorrenia.livelib.room.sdk.RoomLayoutUtils
import com.lorrenia.livelib.utils.BlurImageLoader
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.LiveConnectUserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The view is its own click handler and receives the loading animation's end event, which is the
 * only place animationType is released from 1 after a connecting layout.
 */
class RoomVideoCallView(context: Context, attrs: AttributeSet?, defStyle: Int) : RelativeLayout(context, attrs, defStyle), View.OnClickListener, RoomVideoCallLoadingView.OnLoadAnimEndListener {
    companion object {
        private const val TAG = "RoomVideoCallView"
    }
    // 当前状态对应的通话视图
    var view: View? = null
    // 用户视频通话信息
    var userInfo: UserInfo? = null
        /**
         * Replaced only from inside the view; endCall and reset clear it to null after the panel
         * is torn down.
         */
        private set
    // 通话最长时间， 限制30s
    private val countDownLimit = 30L
    // 视频通话已经进行的时长
    private var countDownTime = 0L
    // 倒计时非阻塞实例
    private var countDownDisposable: Disposable? = null
    // anim类型，为1时连接中动画正在播放，不重建视图
    private var animationType: Int = 0
    // flag，RoomVideoCallView所处的状态，是通话中，连接中还是空闲 或者 预处理 (0:隐藏,1:连接中 2:视频通话中 3:语音通话中 4:预处理 5:断开中 6:加载中)
    private var callFlag: Int = 0
    // 触发live状态（1:默认情况 2:连接成功，动画结束后切换到对应状态）
    private var liveType: Int = 1
    // 房间身份
    var type: CallRole.Role = CallRole.Role.AUDIENCE
        set(value) {
            // Rebuilds only on a real change, because the role feeds
            // RoomLayoutUtils.adjustCallView and the root click handling.
            if (field != value) {
                field = value
                rebuildView()
            }
        }

    // 监听器
    private var listener: RoomVideoCallListener? = null
        set(value) {
            if (field != value) {
                field = value
            }
        }

    fun setRoomVideoCallListener(listener: RoomVideoCallListener?) {
        this.listener = listener
    }

    /**
     * init has already inflated the idle layout with the default AUDIENCE role, so passing any
     * other role causes a second rebuild here.
     */
    constructor(context: Context, type: CallRole.Role) : this(context, null) {
        this.type = type
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Runs while callFlag is still 0, so the first layout is always the hidden idle one.
        inflateLayout()
    }

    val currentCountDownTime: Long
        get() = countDownTime

    val callerUid: Long
        get() {
            // Also serves as the call identity that the delayed reset in state 5 compares against.
            return this.userInfo?.uid ?: 0L
        }

    /**
     * liveType and animationType are cleared before setViewState so the rebuild to state 0 is not
     * blocked by a running animation; userInfo is cleared afterwards because the idle layout does
     * not read it.
     */
    fun reset() {
        liveType = 1
        animationType = 0
        setViewState(0)
        userInfo = null
    }

    /**
     * liveType 2 tells onLoadAnimEnd to move on to the connected or loading state; if the
     * animation is still running, the rebuild here is skipped and the flag waits for the animation
     * to end.
     */
    fun onLiveConnectSuccess(status: VideoCallStatus) {
        liveType = 2
        LogUtils.log(TAG, "liveConnectSuccess liveType=${liveType}; animationType=${animationType}")
        setVideoOrAudioFlag(status)
        rebuildView()
    }

    fun isIdle(): Boolean = callFlag == 0

    /**
     * State 6, the loading panel, is treated as connecting as well.
     */
    fun isConnecting(): Boolean = callFlag == 1 || callFlag == 6

    fun isWaitingForAnswer(): Boolean = callFlag == 4

    fun isConnected(): Boolean = callFlag == 2 || callFlag == 3

    /**
     * time is the elapsed count to resume from; inflateLayout keeps countDownTime only in state 4,
     * so the value survives into startCountDown.
     */
    fun showCall(user: UserInfo, time: Long) {
        userInfo = user
        countDownTime = time
        setViewState(4)
    }

    fun showLiveConnectUser(user: LiveConnectUserModel) {
        // When the model has no userID, userInfo becomes null and the following field assignments
        // are skipped.
        userInfo = user.userID?.let {
            UserInfo(StringUtils.parseLong(it), user.stageName)
        }
        userInfo?.profile_image = user.avatar
        userInfo?.level = user.userLevel
        userInfo?.isVip = user.isVip
        userInfo?.vipLevel = user.vipLevel
        userInfo?.extraBean?.let {

        }
        setViewState(4)
    }

    fun updateVideoCall(videoCallModel: VideoCallModel, isLoading: Boolean) {
        // Falls back to the cached user looked up by the parsed uid when the model carries none.
        userInfo = videoCallModel.userInfo ?: UserInfoManager.getInstance().getUserInfo(StringUtils.parseLong(videoCallModel.uid), "")
        callFlag = when {
            // Loading never downgrades an active call: with callFlag 3 and isLoading true the
            // state stays 3, while from any other state it becomes 1.
            isLoading -> if (callFlag == 2 || callFlag == 3) callFlag else 1
            videoCallModel.isVideo -> 2
            else -> 3
        }
        rebuildView()
        fetchUserProfile()
        LogUtils.log(TAG, "updateVideoCallElement flag=${callFlag} liveType=${liveType}" +
                " animationType=${animationType} loading=${isLoading} userInfo?.uid=${userInfo?.uid}")
    }

    private fun fetchUserProfile() {
        // A profile request is only made when the nickname is missing.
        if (TextUtils.isEmpty(userInfo?.nickName)) {
            LiveNetwork.getUserProfile(userInfo?.uid.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiCallback<UserProfileBean>() {
                override fun onSuccess(t: UserProfileBean?) {
                    var user = t?.user
                    if (user != null) {
                        // Builds a new UserInfo from the profile instead of updating the current
                        // one, so fields not copied here are not kept.
                        userInfo = user.userID?.let {
                            UserInfo(StringUtils.parseLong(it), user.stageName)
                        }
                        userInfo?.profile_image = user.avatar
                        userInfo?.level = user.userLevel
                        userInfo?.isVip = user.isVip
                        userInfo?.vipLevel = user.vipLevel
                        userInfo?.extraBean?.verifiedInfo = user.verifiedInfo
                        // If the connecting animation is playing, this rebuild is skipped and the
                        // new details appear at the next rebuild.
                        rebuildView()
                    }
                }

                // Failures are ignored and the panel keeps the user data it already has.
                override fun onError(code: Int, message: String) {}

                override fun onFinish() {}

                override fun onNetworkError() {}
            })
        }
    }

    /**
     * The explicit cancelCountDown covers the case where setViewState skipped the rebuild during
     * an animation. The listener receives userInfo before it is cleared, and removeAllViews then
     * drops even the hidden idle view.
     */
    fun endCall(isTimeout: Boolean) {
        countDownTime = 0L
        setViewState(0)
        cancelCountDown()
        listener?.onCallRequest(userInfo, isTimeout)
        removeAllViews()
        userInfo = null
    }

    /**
     * For state 4 animationType is forced back to 0 after the rebuild attempt, so a later rebuild
     * is not blocked even if this one was.
     */
    private fun setViewState(flag: Int) {
        this.callFlag = flag
        rebuildView()
        if (flag == 4) {
            animationType = 0
        }
    }

    private fun setVideoOrAudioFlag(status: VideoCallStatus) {
        callFlag = if (status.isVideo) 2 else 3
    }

    private fun showLoading() {
        setViewState(6)
    }

    /**
     * countDownTime is zeroed for every state except 4, which keeps the elapsed time.
     */
    private fun inflateLayout() {
        if (callFlag != 4) {
            countDownTime = 0L
        }
        // The container is made visible first; state 0 and unknown flags hide it again below.
        setVisibility(View.VISIBLE)
        when (callFlag) {
            0 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_none, this, false)
                view?.visibility = View.GONE
                setVisibility(View.GONE)
            }
            1 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_connecting, this, false)
                val roomVideoCallLoadingView = view?.findViewById<RoomVideoCallLoadingView>(R.id.room_video_call_connecting_anim_rl)
                val vidAvatarView = view?.findViewById<ImageView>(R.id.video_call_user_pro)
                if (userInfo != null && vidAvatarView != null) {
                    try {
                        GlideImageLoader.with(context).load(userInfo!!.profile_image).transform(com.bumptech.glide.load.resource.bitmap.CenterCrop()).into(vidAvatarView)
                    } catch (e: Exception) {
                    }
                }
                // Locks rebuilds until onLoadAnimEnd fires for this animation.
                animationType = 1
                roomVideoCallLoadingView?.startConnectingAnim()
                roomVideoCallLoadingView?.setListener(this)
            }
            2 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_connected_video, this, false)
                val cameraBtn = view?.findViewById<ImageView>(R.id.room_video_call_camera)
                if (userInfo != null) {
                    // The camera button is shown only to the local caller; with no userInfo, the
                    // layout's default visibility is kept.
                    if (isLocalUserCaller()) {
                        cameraBtn?.visibility = View.VISIBLE
                    } else {
                        cameraBtn?.visibility = View.GONE
                    }
                }
                cameraBtn?.setOnClickListener(this)
            }
            3 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_connected_audio, this, false)
                val roomVideoCallLoadingView = view?.findViewById<RoomVideoCallLoadingView>(R.id.room_video_call_connecting_audio_anim_rl)
                val videoAvatarView = view?.findViewById<ImageView>(R.id.video_call_user_pro)
                userInfo?.let {
                    roomVideoCallLoadingView?.setUserAvatar(it.profile_image)
                    if (videoAvatarView != null) {
                        try {
                            GlideImageLoader.with(context).load(it.profile_image).transform(com.bumptech.glide.load.resource.bitmap.CenterCrop()).into(videoAvatarView)
                        } catch (e: Exception) {
                        }
                    }
                }
                roomVideoCallLoadingView?.startAudioAnim()
            }
            4 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_connecting_with_btn, this, false)
                val headView = view?.findViewById<TimeCircleImageView>(R.id.room_video_call_head)
                val callerView = view?.findViewById<CircleImageView>(R.id.room_video_call_call_iv)
                callerView?.setOnClickListener(this)
                if (userInfo != null) {
                    CoverImageLoader.load(headView, userInfo?.profile_image)
                }
                // The head view receives each tick through setCurrentAngle to draw the elapsed
                // time.
                startCountDown(headView)
            }
            5 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_disconnecting, this, false)
                val imageView = view?.findViewById<ImageView>(R.id.room_video_call_disconnect_bg_blur)
                if (userInfo != null) {
                    BlurImageLoader.loadBlur(context, imageView, userInfo?.profile_image)
                }
                // The uid is captured now so that the delayed reset only runs if the same caller
                // is still shown after three seconds, leaving a newer call untouched.
                var uid = callerUid
                // 3秒后若仍是同一通话则重置
                AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                    if (uid == callerUid) {
                        reset()
                    }
                }, 3L, TimeUnit.SECONDS)
            }
            6 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_connected_loading, this, false)
                val headView = view?.findViewById<CircleImageView>(R.id.room_loading_call_head)
                if (userInfo != null) {
                    CoverImageLoader.load(headView, userInfo?.profile_image)
                }
            }
            else -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_none, this, false)
                view?.visibility = View.GONE
                setVisibility(View.GONE)
            }
        }
        // Equal margins are applied to whichever layout contains this root id.
        val callBgView = view?.findViewById<RelativeLayout>(R.id.room_video_call_root_rl)
        callBgView?.let {
            ViewUtils.setMargins(it, RoomLayoutUtils.getCallViewMargin(context), RoomLayoutUtils.getCallViewMargin(context), RoomLayoutUtils.getCallViewMargin(context), RoomLayoutUtils.getCallViewMargin(context))
        }
        // Role-dependent sizing is reapplied on every rebuild, audience versus other roles.
        RoomLayoutUtils.adjustCallView(context, this, type == CallRole.Role.AUDIENCE)
        // The inflated root is wired to onClick, which acts only on the ids it matches.
        view?.setOnClickListener(this)
        view?.let {
            removeAllViews()
            addView(it)
        }
    }

    private fun startCountDown(headView: TimeCircleImageView?) {
        cancelCountDown()
        // One tick per second, delivered on the main thread. take caps it at countDownLimit + 1
        // emissions, but endCall at countDownLimit stops it first: starting from 0, the 30th tick
        // ends the call.
        countDownDisposable = Observable.interval(1L, TimeUnit.SECONDS).take(countDownLimit + 1).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    countDownTime++
                    headView?.setCurrentAngle(countDownTime)
                    if (countDownTime >= countDownLimit) {
                        // endCall disposes this subscription from inside its own tick handler and
                        // notifies the listener with isTimeout true.
                        endCall(true)
                    }
                }
    }

    private fun cancelCountDown() {
        // Safe to call repeatedly; the reference is always nulled so onAttachedToWindow can detect
        // a stopped countdown.
        if (countDownDisposable != null && !countDownDisposable!!.isDisposed) {
            countDownDisposable?.dispose()
        }
        countDownDisposable = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A countdown stopped by a detach resumes from the elapsed time when the view returns.
        if (callFlag == 4 && countDownDisposable == null) {
            startCountDown(view?.findViewById<TimeCircleImageView>(R.id.room_video_call_head))
        }
    }

    override fun onDetachedFromWindow() {
        // Stops ticking while off screen but keeps countDownTime for resumption.
        cancelCountDown()
        super.onDetachedFromWindow()
    }

    private fun rebuildView() {
        if (animationType != 1) {
            removeAllViews()
            cancelCountDown()
            inflateLayout()
        }
    }

    private fun isLocalUserCaller(): Boolean {
        return if (userInfo != null) {
            var userId = UserManager.getCurrentUserId()
            var localUserId = if (userId != null) StringUtils.parseLong(userId) else null
            if (localUserId == userInfo?.uid) true else false
        } else {
            false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 摄像头
            R.id.room_video_call_camera -> {
                // The camera action only applies in the video call state.
                if (callFlag == 2) {
                    listener?.onCameraClick()
                }
            }
            // 拨打电话，挂断电话
            R.id.room_video_call_call_iv -> {
                // Tapping the call button hangs up only while waiting for an answer, reported as
                // not a timeout.
                if (callFlag == 4) {
                    endCall(false)
                }
            }
            // 点击窗口
            R.id.room_video_call_root_rl -> {
                handleRootClick()
            }
        }
    }

    override fun onLoadAnimEnd() {
        // Cleared first so the setViewState calls below can rebuild.
        animationType = 0
        LogUtils.log(TAG, "onLoadAnimEnd flag=${callFlag} liveType=${liveType} animationType=${animationType}")
        if (liveType == 2) {
            if (callFlag == 2 || callFlag == 3) {
                // Reapplies the same flag to force the connected layout now that rebuilds are
                // allowed again.
                setViewState(callFlag)
            } else {
                showLoading()
            }
            // liveType goes back to 1 so the next animation end hides the panel unless another
            // connect success arrives.
            liveType = 1
        } else {
            // 展示更换为空
            setViewState(0)
        }
    }

    private fun handleRootClick() {
        if (callFlag == 2 || callFlag == 3) {
            // A viewer who is neither the caller nor the anchor gets action 2; otherwise audio
            // gives action 4 and video gives action 1, e.g. a caller tapping an audio call sends
            // 4.
            if (!isLocalUserCaller() && type != CallRole.Role.ANCHOR) {
                listener?.onCallAction(2, userInfo)
            } else {
                var action = if (callFlag == 3) 4 else 1
                listener?.onCallAction(action, userInfo)
            }
        } else if (callFlag == 6 && type == CallRole.Role.ANCHOR) {
            listener?.onCallAction(3, userInfo)
        }
    }

    /**
     * 视频通话数据
     **/
    class VideoCallModel(val liveType: Int, val uid: String, val isVideo: Boolean, userInfo: UserInfo?) {
        var userInfo: UserInfo? = userInfo
            private set
        /**
         * A missing userInfo is filled from the cache when uid is non-empty; a non-numeric uid
         * gives toLongOrNull a null id.
         */
        init {
            if (userInfo == null && !TextUtils.isEmpty(uid)) {
                this.userInfo = UserInfoManager.getInstance().getUserInfo(uid.toLongOrNull(), "")
            }
        }
    }

    /**
     * 事件监听
     **/
    interface RoomVideoCallListener {
        // 点击通话窗口时的操作
        fun onCallAction(action: Int, userInfo: UserInfo?)
        // 和预约通话的对象挂断
        fun onCallRequest(userInfo: UserInfo?, isTimeout: Boolean)
        // 点击摄像头
        fun onCameraClick()
    }

    /**
     * Only isVideo is read here, through setVideoOrAudioFlag.
     */
    class VideoCallStatus(val callerUid: Long, val userId: String, val isVideo: Boolean, val flag: Int) {

    }
}
