/*
 * Shows a party room's seated speakers and audience in a grid, drives the local microphone through
 * PartyMultiChatStreamController, and reacts to numeric room messages delivered to handleMessage.
 * Several load messages end in loadRoomUsers, and message 900407 carries a user list directly;
 * either way buildSeatList turns the RoomUserList into title, speaker, subtitle and audience
 * models on the io thread, then commits them on the main thread while setting currentSeat and the
 * mute and hand controls. Speaking states from message 730003 are kept in userSpeakingStates, so a
 * rebuilt list keeps them. Mic actions pass through runWithAudioPermission, which builds a fresh
 * AudioPermissionHelper on each call and runs the action once RECORD_AUDIO is held. Seat
 * increments from message 720101 edit BubbleUsageStore's cached seats in place and mute or unmute
 * remote users' audio.
 */
package com.lorrenia.ktvlib.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.utils.LogRecorder
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.quasato.util.RouteUtils
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.showDialog
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.adapter.AudienceAdapter
import com.lorrenia.ktvlib.adapter.ClubRaisedHandAdapter
import com.lorrenia.ktvlib.adapter.ClubSubTitleDelegate
import com.lorrenia.ktvlib.adapter.ClubTitleDelegate
import com.lorrenia.ktvlib.adapter.SpeakerAdapter
import com.lorrenia.ktvlib.adapter.SpeakerAdapter.SpeakerModel
import com.lorrenia.ktvlib.chatstream.PartyMultiChatStreamController
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.ktvlib.preference.KtvPreferences
import com.lorrenia.ktvlib.view.popup.RoomPopupView
import com.lorrenia.quasato.club.ClubUserUpdate
import com.lorrenia.quasato.club.bean.RoomUserList
import com.lorrenia.quasato.general.dialog.DialogHelper
import com.lorrenia.quasato.general.popup.BasePopupWindow
import com.lorrenia.quasato.general.popup.ConfirmPopupWindow
import com.lorrenia.quasato.general.popup.WarningPopupWindow
import com.lorrenia.quasato.general.recorder.permission.AudioPermissionHelper
import com.lorrenia.quasato.general.view.recyclerview.ItemClickListener
import com.lorrenia.quasato.ktv.bean.StreamTypeChangedBean
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.online.smgateway.bean.response.GetHandsUpListRes
import com.lorrenia.quasato.online.transform.RoundCornerTransformation
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Acts as its own listener for view clicks, checkbox changes and dialog buttons, and takes room
 * events through handleMessage and the stream controller callbacks.
 */
class PartySeatFragment : BaseFragment(), DialogInterface.OnClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    PartyMultiChatStreamController.RoomEventListener, PlayerCallback {
    companion object {
        @JvmStatic
        fun create(): PartySeatFragment {
            return PartySeatFragment()
        }
    }

    /**
     * The bound views are first touched in bindListeners, which runs from onViewCreated.
     */
    val recyclerView: RecyclerView by bindView(R.id.rcy_content)
    val txtMinimize: TextView by bindView(R.id.txt_minimize)
    val imgAvatar: ImageView by bindView(R.id.img_avatar)
    val imgAnnouncement: ImageView by bindView(R.id.img_announcement)
    val txtLeaveRoom: TextView by bindView(R.id.club_txt_leave)
    val imgInvite: ImageView by bindView(R.id.club_img_invite)
    val imgHandList: ImageView by bindView(R.id.club_img_hand_list)
    val imgMute: ImageView by bindView(R.id.club_img_mute)
    val ckbHand: CheckBox by bindView(R.id.club_ckb_hand)
    val vTestEntrance: View by bindView(R.id.test_entrance)

    private var speakerJoinedFlag: Boolean = false
    /**
     * Guards the engine start in runWithAudioPermission, so enableAudio and openRoom run at most
     * once per fragment instance.
     */
    var recordingStarted: Boolean = false
    private var seatsRefreshRequested: Boolean = false
    /**
     * The local user's SpeakerModel from the last buildSeatList, or null when that user holds no
     * seat; it gates the mute button, admin rights and the move-to-audience and leave checks.
     */
    var currentSeat: SpeakerModel? = null
    /**
     * Assigned synchronously at the start of buildSeatList, before the models are built, so member
     * clicks and 730003 lookups see the new seats before the adapter has been updated.
     */
    var seatItems: List<SeatItem>? = null
        private set
    /**
     * Latest helper made by runWithAudioPermission; permission results are forwarded to it, and
     * onActivityResult checks it after returning from the settings screen.
     */
    private var permissionHelper: AudioPermissionHelper? = null
    /**
     * The last seat increment from message 720101; it can be null when that message carried no
     * IncrSyncRoomSeatChange.
     */
    private var lastSeatChange: IncrSyncRoomSeatChange? = null
    private var popupView: RoomPopupView? = null

    /**
     * Set by postRunnable; once true, onDestroyView skips releaseResources.
     */
    private var engineReleased: Boolean = false
    /**
     * Set by messages 700011, 700100 and 720101; while it stays false, the delayed check in
     * setupRecyclerView calls joinRoom again.
     */
    var seatsLoaded: Boolean = false
        private set
    /**
     * Created with the fragment so onCreate can register its delegates before any view exists; the
     * span lookup reads its data list by position.
     */
    private var adapter = com.smilehacker.lego.LegoAdapter()
    /**
     * Maps uid to the last state from message 730003. It is written on the main thread and read on
     * the io thread inside buildSeatList, so it needs a concurrent map. It lets a rebuilt list
     * keep each speaker's speaking flag; 1 means speaking.
     */
    val userSpeakingStates = ConcurrentHashMap<Long, Int>()

    /**
     * A ClubMoreActionDialog click that reaches onClick(DialogInterface, Int) closes the room,
     * whichever button was pressed.
     */
    override fun onMoreClick() {
        val dialog = ClubMoreActionDialog.newInstance()
        showDialog(dialog, childFragmentManager, "ClubMoreActionDialogFragment")
    }

    /**
     * Flags for the dialog come from seatItems as of the click; the callbacks capture that
     * seatItem, so later seat changes do not update the seat ids they send.
     */
    override fun onMemberClick(userId: Long) {
        val seatItem = seatItems?.firstOrNull {
            it.userId == userId
        }
        // A user not found on a seat counts as non-admin, off seat and with the mic not open. The
        // mic counts as open when seatStatus is NORMAL.
        val isAdmin = seatItem?.isAdmin ?: false
        val isOnSeat = seatItem != null
        val isMicOpen = seatItem?.seatStatus == SeatItem.SEATSTATE.NORMAL

        // A null currentSeat, meaning the local user is not seated, counts as not admin.
        var amIAdmin = (currentSeat?.isAdmin ?: false)
        val manager = MemberManageDialogFragment.newInstance(userId.toString(), isAdmin, isOnSeat, isMicOpen, amIAdmin,
            object : MemberManageDialogFragment.OnMemberOperatingListener {
                override fun onKick() {
                    BubbleUsageStore.kickUser(userId.toString())
                }

                override fun onClose() {
                    // Sends mute value 1 for the target's seat; seat id 0 is sent when the target
                    // was not found on a seat.
                    BubbleUsageStore.setSpeakerMute(seatItem?.seatId ?: 0, 1, userId)
                }

                // Does nothing unless the local user is seated; with exactly one seat entry it
                // shows a warning instead, for example a list of one speaker. A local user
                // targeting themselves calls setSeatStatus(0); anyone else is moved with their
                // seat id.
                override fun onMoveToAudience() {
                    if (currentSeat != null) {
                        if (seatItems != null && seatItems?.size == 1) {
                            WarningPopupWindow(requireContext()).showMessage(ResourceUtils.getString(R.string.club_room_move_to_audience_error))
                        } else {
                            val currentUid = UserManager.instance.userId
                            if (currentUid != null && currentUid.toLong() == userId)
                                BubbleUsageStore.setSeatStatus(0)
                            else
                                BubbleUsageStore.moveToAudience(seatItem?.seatId ?: 0, userId)
                        }
                    }
                }

                override fun onInviteToSpeak() {
                    // Invites with a blank SeatItem, so no particular seat is named in the call.
                    BubbleUsageStore.inviteUser(SeatItem(), userId)
                }

                override fun onMakeAdmin() {
                    // Room id falls back to 0L when there is no current room; success and error
                    // are both ignored, and addDisposable ties the subscription to the fragment.
                    addDisposable(
                        BubbleUsageStore.setAdmin(userId, BubbleUsageStore.roomData().currentRoom()?.id ?: 0L)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {},
                                {}
                            )
                    )
                }
            })
        // The dialog is added by transaction under its class's simple name as tag.
        childFragmentManager.beginTransaction()
            .add(manager, MemberManageDialogFragment::class.java.simpleName)
            .commit()
    }

    /**
     * Dispatches by view identity; both txtLeaveRoom and txtMinimize lead to leaveRoom.
     */
    override fun onClick(v: View) {
        when (v) {
            txtLeaveRoom -> {
                leaveRoom()
            }
            txtMinimize -> {
                leaveRoom()
            }
            imgAvatar -> {
                RouteUtils.openProfile(context, UserManager.instance.userId)
            }
            imgAnnouncement -> {
                BubbleUsageStore.setMute(0, 0)
            }
            imgInvite -> {
                val dialog = PingSomeoneDialogFragment.newInstance(getRoomBean().id)
                showDialog(dialog, childFragmentManager, "PingSomeoneDialogFragment")
            }
            imgHandList -> {
                // showNow attaches the dialog synchronously, which refreshHandsList depends on,
                // since it finds the dialog by tag and returns early when it is absent.
                val manager = HandsListDialogFragment.create()
                manager.setAdapterClickListener(HandsListItemClickListener(manager))
                manager.showNow(childFragmentManager, "HandsListDialogFragment")
                refreshHandsList()
            }
            imgMute -> {
                // A selected imgMute means muted, so the new state is the inverse of the current
                // selection, applied only after RECORD_AUDIO is held.
                runWithAudioPermission {
                    setMicMuted(!imgMute.isSelected)
                }
            }
        }
    }

    /**
     * Dispatches by dialog type; dialogs of any other type are ignored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (dialog) {
            is ClubMoreActionDialog -> {
                closeRoom()
            }
            is RaiseHandDialogFragment -> {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        requestHandUp()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        // Unchecking fires onCheckedChanged with false, which sends nothing.
                        ckbHand.isChecked = false
                    }
                }
            }
        }
    }

    /**
     * Only a check acts. The first check, while clubRaisedHandGuide is true, shows the guide
     * dialog and clears the flag; later checks call requestHandUp directly. Unchecking sends
     * nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(buttonView) {
            ckbHand -> {
                if (isChecked) {
                    if (KtvPreferences.clubRaisedHandGuide == true) {
                        val dialog = RaiseHandDialogFragment.newInstance()
                        showDialog(dialog, childFragmentManager, "RaiseHandDialogFragment")
                        KtvPreferences.clubRaisedHandGuide = false
                    } else {
                        requestHandUp()
                    }
                }
            }
        }
    }

    /**
     * On success a popup shows for 3000 ms; an error is only logged, and ckbHand stays checked
     * either way.
     */
    private fun requestHandUp() {
        addDisposable(
            BubbleUsageStore.handsUp(currentRoomId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ConfirmPopupWindow(requireContext(), null).showMessage(
                        ResourceUtils.getString(R.string.club_room_hand_up_success),
                        dismissDelay = 3000L
                    )
                }, {
                    LogUtils.e(it.message)
                })
        )
    }

    /**
     * Success and error are both ignored; the room's end is not followed up here.
     */
    private fun closeRoom() {
        addDisposable(
            BubbleUsageStore.closeRoom(currentRoomId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {},
                    {}
                )
        )
    }

    /**
     * Room status must be set before applyMicState, because state 0 reads getRoomStatus().muted.
     * For example, muted=true sets the status, calls applyMicState(1), sends mute 1 for the seat
     * (uid 0L if none), sets seatStatus to 1 and refreshes the row.
     */
    private fun setMicMuted(muted: Boolean) {
        getRoomStatus().muted = muted

        applyMicState(if (muted) 1 else 0)

        // When the local user is not seated, only the local stream state changes; nothing is sent
        // and no row is refreshed.
        currentSeat?.let {

            val seatId = it.seatId
            BubbleUsageStore.setSpeakerMute(seatId, if (muted) 1 else 0, UserManager.instance.userId?.toLong() ?: 0L)

            it.seatStatus = if (muted) 1 else 0
            adapter.notifyModelChanged(it)
        }
    }

    /**
     * Both handled states start the stream and call setMicMute(false); they differ only in mix
     * volume. State 1 sets 1, and state 0 sets 0 when the room status is unmuted and 1 otherwise.
     * Any other value does nothing.
     */
    private fun applyMicState(state: Int) {
        when (state) {
            0 -> {
                PartyMultiChatStreamController.startStream(false)

                if (!getRoomStatus().muted) {
                    PartyMultiChatStreamController.setMixVolume(0)
                } else {
                    PartyMultiChatStreamController.setMixVolume(1)
                }

                PartyMultiChatStreamController.setMicMute(false)
            }
            1 -> {
                PartyMultiChatStreamController.startStream(false)

                PartyMultiChatStreamController.setMixVolume(1)

                PartyMultiChatStreamController.setMicMute(false)
            }
        }
    }

    /**
     * Returns at once when no HandsListDialogFragment is attached under that tag. Each entry
     * becomes a ClubRaisedHandModel with true as its fourth argument; a null list leaves the
     * dialog data as it was.
     */
    private fun refreshHandsList() {
        val dialog = childFragmentManager.findFragmentByTag("HandsListDialogFragment") as? HandsListDialogFragment ?: return
        BubbleUsageStore.getHandsUpList(currentRoomId())
                .subscribe({ t: GetHandsUpListRes ->
                    t.handsUpList?.map {
                        ClubRaisedHandAdapter.ClubRaisedHandModel(
                            it.uid,
                            it.profile_image,
                            it.nickName,
                            true
                        )
                    }?.let {
                        dialog.setData(it)
                    }
                }, {
                    LogUtils.e(it.message)
                })
    }

    /**
     * A seated local user who is the only seat entry is asked to end the room. Confirming calls
     * closeRoom and cancelling does nothing. Everyone else leaves, and the party is finished
     * without waiting for a reply.
     */
    private fun leaveRoom() {
        if (currentSeat != null && seatItems != null && seatItems?.size == 1) {
            DialogHelper.create(
                activity,
                "",
                ResourceUtils.getString(R.string.club_room_leave_room_only_one_tip),
                ResourceUtils.getString(R.string.club_room_more_action_dialog_end_room),
                DialogInterface.OnClickListener { _, _ ->
                    closeRoom()
                },
                ResourceUtils.getString(R.string.admin_close_room_tips_cancel),
                DialogInterface.OnClickListener { dialog, which -> }
            )?.show()
        } else {
            BubbleUsageStore.leave()
            finishParty()
        }
    }

    /**
     * Delegates are registered here, before the view exists, so setupRecyclerView attaches an
     * adapter that is already configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.club_fragment_club, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: listeners and bound views first, then the grid, then onViewReady.
        bindListeners()

        setupRecyclerView()
        onViewReady()
    }

    /**
     * Returning true consumes back; the exit goes through leaveRoom, which may show the end-room
     * dialog instead.
     */
    override fun onBackPressed(): Boolean {
        leaveRoom()
        return true
    }

    fun setupRecyclerView() {
        // A 12-column grid. Titles and subtitles take the full row, speakers take 4 columns (three
        // per row) and audience models take 3 (four per row). Unknown types, or a position beyond
        // the data through getOrNull, also take 12.
        val layoutManager = GridLayoutManager(activity, 12)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = adapter.data.getOrNull(position)

                return when (item) {
                    is ClubTitleDelegate.Model -> {
                        12
                    }
                    is ClubSubTitleDelegate.Model -> {
                        12
                    }
                    is AudienceAdapter.AudienceModel -> {
                        3
                    }
                    is SpeakerModel -> {
                        4
                    }
                    else -> 12
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter

        // Two seconds after setup, if the store reports being in the channel but no seat load
        // message has set seatsLoaded, joinRoom is called once more.
        AndroidSchedulers.mainThread().scheduleDirect({
            if (BubbleUsageStore.isInChannel() && !seatsLoaded) {
                BubbleUsageStore.joinRoom()
            }
        }, 2, java.util.concurrent.TimeUnit.SECONDS)
    }

    private fun initAdapter() {
        // Diffing and model hashing are configured before registration; the four delegates match
        // the four model types that buildSeatList produces and the span lookup sizes.
        adapter.setDiffUtilEnabled(true)
        adapter.setModelHashEnabled(true)
        adapter.setDiffUtilDetectMoves(true)
        adapter.register(ClubTitleDelegate(this))
        adapter.register(ClubSubTitleDelegate())
        adapter.register(SpeakerAdapter(this))
        adapter.register(AudienceAdapter(this))
    }

    private fun bindListeners() {
        // Runs once per onViewCreated, so one spacing decoration is added per created view.
        recyclerView.addItemDecoration(SpaceItemDecoration())
        txtLeaveRoom.setOnClickListener(this)
        txtMinimize.setOnClickListener(this)
        imgAvatar.setOnClickListener(this)
        imgAnnouncement.setOnClickListener(this)
        imgInvite.setOnClickListener(this)
        imgHandList.setOnClickListener(this)
        imgMute.setOnClickListener(this)

        ckbHand.setOnCheckedChangeListener(this)

        // Loads the local user's avatar center-cropped with 13dp rounded corners.
        GlideImageLoader.with(this)
            .load(UserManager.instance.user?.avatar)
            .transforms(com.bumptech.glide.load.resource.bitmap.CenterCrop(), RoundCornerTransformation(ResourceUtils.dp(13)))
            .into(imgAvatar)

        // The test entrance is hidden, but its click listener is still set.
        vTestEntrance.visibility = View.GONE
        vTestEntrance.setOnClickListener {
            val methodDialog = DebugMethodDialog()
            showDialog(methodDialog, childFragmentManager, "test")
        }
    }

    /**
     * Dispatches on msg.what; a null message is ignored after the base class has seen it.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg == null) {
            return
        }
        when (msg.what) {
            700011,
            700100 -> {
                // Marks seats as loaded, which stops the delayed joinRoom retry, then joins and
                // fetches the user list.
                seatsLoaded = true
                BubbleUsageStore.joinRoom()
                loadRoomUsers()
            }
            700402 -> {
                // arg1 0 sets muted true and anything else sets false before applyMicState reads
                // it; for example arg1=0 gives state 0 with muted true, so the mix volume becomes
                // 1.
                getRoomStatus().muted = msg.arg1 == 0
                applyMicState(msg.arg1)

            }
            900401 -> {
                if (msg.obj is RoomMessageCommand) {
                    val roomCommand = msg.obj as RoomMessageCommand
                    // tinyType 5 carries an invitation to join a seat
                    if (roomCommand.tinyType == 5 && !TextUtils.isEmpty(roomCommand.tinyContent)) {
                        try {
                            // A parse failure or a missing userName is caught and logged, and no
                            // dialog is shown.
                            val jb = JsonUtils.parseObject(roomCommand.tinyContent)
                            val userName = jb.get("userName").asString
                            showConfirmDialog(
                                ResourceUtils.getString(R.string.club_room_invite_join_seat_dialog_title, userName),
                                ResourceUtils.getString(R.string.club_room_received_hand_dialog_negative),
                                ResourceUtils.getString(R.string.club_room_invite_join_seat_dialog_ok)
                            ) {
                                // Accepting requires RECORD_AUDIO, then sends setMute(0, 0) and
                                // unchecks the hand box.
                                runWithAudioPermission {
                                    BubbleUsageStore.setMute(0, 0)
                                    ckbHand.isChecked = false
                                }
                            }
                        } catch (e: Exception) {
                            LogUtils.e(e.toString())
                        }
                    }
                }
            }
            730003 -> {
                // A non-Long obj yields uid 0. The state is stored even for users off seat, so a
                // later buildSeatList still applies it.
                val uid = (msg.obj as? Long ?: 0L)
                val state = msg.arg1
                userSpeakingStates[uid] = state

                val model = seatItems?.firstOrNull {
                    it.userId == uid
                }
                // Only a seated user's row is refreshed. A new model is built from the SeatItem,
                // with isSpeaking true only for state 1.
                if (model != null) {
                    val m = SpeakerModel()
                    m.userId = model.userId
                    m.seatId = model.seatId
                    m.seatStatus = model.seatStatus
                    m.isAdmin = model.isAdmin
                    m.isSpeaking = state == 1
                    m.userName = model.userName
                    m.seatItem = model
                    adapter.notifyModelChanged(m)
                }
            }
            720002 -> {
                ToastUtils.show(R.string.party_multi_voice_get_seats_fail)
            }
            720011,
            720012,
            720007,
            720009 -> {
            }
            720003 -> {
                // Starts the stream first. For example, without RECORD_AUDIO the button becomes
                // selected and setMicMuted(true) mutes the current seat.
                PartyMultiChatStreamController.startStream(false)

                // The selection is the inverse of whether RECORD_AUDIO is granted, and that value
                // is fed to setMicMuted.
                val granted = AudioPermissionHelper.create(this, null, Manifest.permission.RECORD_AUDIO)
                    .hasPermission(Manifest.permission.RECORD_AUDIO)
                imgMute.isSelected = !granted
                setMicMuted(imgMute.isSelected)
            }
            720010,
            720004 -> {
                // The obj is read as a nested Message; only what == 102350 picks the reached-limit
                // tip, and any other value or a missing obj gets the default tip.
                val defaultTip = ResourceUtils.getString(R.string.room_join_seat_failed_old_tips)
                val errorMessage = msg.obj as? Message
                ToastUtils.show(
                    if (errorMessage != null && errorMessage.what == 102350)
                        ResourceUtils.getString(R.string.room_join_seat_reached_limit_tips)
                    else
                        defaultTip
                )
            }
            720101 -> {
                // Steps run in order: patch the store's cached seats, join, keep and log the
                // change, then update remote audio. A null change skips the patch and the audio
                // update but still joins and clears lastSeatChange.
                seatsLoaded = true
                val result = msg.obj as? IncrSyncRoomSeatChange

                applySeatChange(result)

                BubbleUsageStore.joinRoom()

                lastSeatChange = result

                LogRecorder.record("party", "seatIncSync_fragment", "opUid=${lastSeatChange?.opUid}", "opType=${lastSeatChange?.type}")
                LogUtils.d(logTag, "seatIncSync_fragment opUid:${lastSeatChange?.opUid} opType=${lastSeatChange?.type}")

                lastSeatChange?.let {
                    // syncSeatChange gets a clone, not the object kept in lastSeatChange.
                    syncSeatChange(it.clone())
                }

            }
            720005 -> {
                PartyMultiChatStreamController.resetStream()
            }
            700010 -> {
                // Sets speakerJoinedFlag and reloads the room users.
                speakerJoinedFlag = true
                loadRoomUsers()
            }
            700216 -> {
                // Only a StreamTypeChangedBean payload switches the engine; anything else is
                // ignored.
                val result = msg.obj as? StreamTypeChangedBean
                if (result != null) {
                    PartyMultiChatStreamController.switchEngine(result.streamType)
                }
            }
            900406 -> {
                val roomCommand = msg.obj as? RoomMessageCommand
                // A hands-up notice on the command opens the accept dialog; commands without one
                // are ignored.
                roomCommand?.handsUpNotify?.let {
                    handsUpNotifyShow(it)
                }
            }
            900407 -> {
                val obj = msg.obj as? RoomMessageCommand
                // Rebuilds the grid straight from the pushed user list, without fetching it.
                val roomUserList = obj?.roomUserList

                if (roomUserList != null) {
                    buildSeatList(roomUserList)
                }
            }
        }
    }

    /**
     * Does nothing when there is no current room. A failure is logged and shown as a toast, and
     * the grid keeps its old data.
     */
    private fun loadRoomUsers() {
        BubbleUsageStore.roomData().currentRoom()?.id?.let {
            addDisposable(
                BubbleUsageStore.getRoomUsers(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        it.roomUserList?.let {
                            buildSeatList(it)
                        }
                    }, {
                        LogUtils.e(it.message)
                        ToastUtils.show(R.string.party_multi_voice_get_seats_fail)
                    })
            )
        }
    }

    /**
     * Model order is an optional title, speakers in seat order, then a followed subtitle and
     * audience, then an other subtitle and audience. For example, no topic, a non-admin local
     * user, three seats, two followed and no normal users gives 3 + 1 + 2 = 6 models.
     */
    private fun buildSeatList(bean: RoomUserList) {
        seatItems = bean.seatUsers
        addDisposable(Observable.create<kotlin.Pair<SpeakerModel?, List<Any>>> {
            var speaker: SpeakerModel? = null

            val mySeat = bean.seatUsers?.firstOrNull {
                it.userId == UserManager.instance.userId?.toLong()
            }
            // The title row appears when the room has a non-empty topic or the local user sits as
            // admin.
            val isTopic = !TextUtils.isEmpty(
                BubbleUsageStore.roomData().currentRoom()?.topic) || (mySeat?.isAdmin ?: false)
            val models = mutableListOf<Any>()
            if (isTopic) {
                models.add(ClubTitleDelegate.Model(BubbleUsageStore.roomData().currentRoom()?.topic, mySeat?.isAdmin ?: false))
            }
            bean.seatUsers?.let { seatUsers ->
                for (e in seatUsers) {
                    val item = SpeakerModel()
                    item.userId = e.userId
                    item.seatId = e.seatId
                    item.seatStatus = e.seatStatus
                    item.isAdmin = e.isAdmin
                    // Speaking state comes from the map filled by message 730003; only a stored 1
                    // counts as speaking.
                    val speakingState = userSpeakingStates.get(e.userId)
                    item.isSpeaking = speakingState != null && speakingState == 1
                    item.userName = e.userName
                    item.seatItem = e
                    models.add(item)

                    // The local user's model becomes the speaker; if that uid appears on several
                    // seats, the last one wins.
                    if (e.userId == UserManager.instance.userId?.toLong()) {
                        speaker = item
                    }
                }
            }
            if (bean.followedUsers.isNullOrEmpty().not()) {
                models.add(ClubSubTitleDelegate.Model(ResourceUtils.getString(R.string.club_room_user_followed_list)))
            }
            bean.followedUsers
                    ?.map {
                        AudienceAdapter.AudienceModel().apply {
                            this.nickName = it.nickName
                            this.avatar = it.profile_image
                            this.userInfo = it
                        }
                    }
                    ?.let {
                        models.addAll(it)
                    }
            if (bean.normalUsers.isNullOrEmpty().not()) {
                models.add(ClubSubTitleDelegate.Model(ResourceUtils.getString(R.string.club_room_user_other_list)))
            }
            bean.normalUsers
                    ?.map {
                        AudienceAdapter.AudienceModel().apply {
                            this.nickName = it.nickName
                            this.avatar = it.profile_image
                            this.userInfo = it
                        }
                    }
                    ?.let {
                        models.addAll(it)
                    }

            it.onNext(kotlin.Pair(speaker, models))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On the main thread: mute only for seated users, the hand checkbox only for
                // unseated ones, and the hand list only for a seated admin.
                currentSeat = it.first
                imgMute.visibility = if (it.first != null) View.VISIBLE else View.GONE
                ckbHand.visibility = if (it.first == null) View.VISIBLE else View.GONE
                imgHandList.visibility = if (it.first?.isAdmin == true) View.VISIBLE else View.GONE

                // seatStatus 1 selects the mute button and marks the room muted before
                // applyMicState reads it; other values leave it unselected.
                currentSeat?.let {
                    imgMute.isSelected = it.seatStatus == 1
                    getRoomStatus().muted = imgMute.isSelected
                    applyMicState(it.seatStatus)
                }
                // The new list replaces the adapter data only after currentSeat and the controls
                // are set.
                adapter.commitData(it.second)
            }, {
                LogUtils.e(it.message)
            }))
    }

    // 处理请求
    private fun handsUpNotifyShow(roomUserUpdate: ClubUserUpdate) {
        // A null userInfo does nothing, and the hand list is not refreshed.
        val userInfo = roomUserUpdate.userInfo
        if (userInfo != null) {
            showConfirmDialog(
                    ResourceUtils.getString(R.string.club_room_received_hand_dialog_title, userInfo.nickName),
                    ResourceUtils.getString(R.string.club_room_received_hand_dialog_negative),
                    ResourceUtils.getString(R.string.club_room_received_hand_dialog_positive),
                    {
                        // Accepting invites the user with a blank SeatItem and shows a 3000 ms
                        // confirmation popup.
                        BubbleUsageStore.inviteUser(SeatItem(), userInfo.uid)
                        ConfirmPopupWindow(requireContext(), null)
                                .showMessage(
                                    ResourceUtils.getString(R.string.club_room_invite_success),
                                    dismissDelay = 3000L
                                )
                    }
            )
            // Runs as soon as the dialog is shown, whatever the user later chooses.
            refreshHandsList()
        }
    }

    /**
     * Both buttons dismiss the popup with no delay, and the positive one then runs positiveTap.
     * Taps on any other anchor do nothing, but every tap returns true.
     */
    private fun showConfirmDialog(title: String, negative: String, positive: String, positiveTap: () -> Unit) {
        ConfirmPopupWindow(requireContext(), object : BasePopupWindow.PopupListener {
            override fun onActionTap(popup: BasePopupWindow, anchor: View): Boolean {
                when (anchor.id) {
                    com.lorrenia.quasato.general.R.id.btn_negative -> {
                        popup.scheduleDismiss(0L)
                    }
                    com.lorrenia.quasato.general.R.id.btn_positive -> {
                        popup.scheduleDismiss(0L)
                        positiveTap()
                    }
                }
                return true
            }
        }).showMessage(
            title, negative, positive
        )
    }

    /**
     * Edits the SeatItem objects in BubbleUsageStore's seat list in place; the fragment's
     * seatItems and adapter are untouched. A null change, no cached seats, an unmatched seatId or
     * an unlisted type changes nothing.
     */
    private fun applySeatChange(result: IncrSyncRoomSeatChange?) {
        val seats = BubbleUsageStore.roomData().getSeatItems()
        if (result == null || seats == null) {
            return
        }
        val seat: SeatItem? = seats.firstOrNull {
            it.seatId == result.seatId
        }

        if (seat != null) {
            when (result.type) {
                1 -> {
                    // Type 1 puts the operator on the seat by uid and name.
                    seat.userId = result.opUid
                    seat.userName = result.opUserName

                    LogUtils.d(logTag, "本地更新麦位 JOIN:$seat")
                }
                2,
                6 -> {

                    // Types 2 and 6 clear the seat to uid 0 and an empty name.
                    seat.userId = 0
                    seat.userName = ""

                    LogUtils.d(logTag, "本地更新麦位 清理:$seat")
                }
            }
        }
    }

    private fun syncSeatChange(result: IncrSyncRoomSeatChange) {
        // Logs the operator, type and kick setting before any audio change, so every increment is
        // recorded.
        LogRecorder.record("party", "modifySeat_fragment", "opUid=${result.opUid}", "opType=${result.type}", "kickEnable=${AppSettings.multiRoomKickEnable}")
        LogUtils.d(logTag, "modifySeat_fragment opUid=${result.opUid} opType=${result.type} kickEnable=${AppSettings.multiRoomKickEnable}")

        // Remote audio is toggled here only while multiRoomKickEnable is off and opUid is set.
        // Type 1 unmutes the user, and types 2 and 6 mute them.
        if (AppSettings.multiRoomKickEnable.not() && result.opUid != 0L) {
            when (result.type) {
                1 -> {
                    LogRecorder.record("party", "modifySeat_fragment", "mute=false")
                    PartyMultiChatStreamController.muteRemoteUser(result.opUid, false)
                }
                2,
                6 -> {
                    LogRecorder.record("party", "modifySeat_fragment", "mute=true")
                    PartyMultiChatStreamController.muteRemoteUser(result.opUid, true)
                }
            }
        }

        if (TextUtils.equals(UserManager.instance.userId, result.targetUid.toString())) {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to the latest helper; with none set, only the base class sees
        // them.
        permissionHelper?.onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
    }

    /**
     * Each call drops the previous helper and creates a new one. When the helper is null or
     * already granted, the action runs at once; otherwise a request is made, and the action runs
     * in onGranted only if the field's helper then reports granted.
     */
    fun runWithAudioPermission(action: (() -> Unit)?) {

        if (permissionHelper != null) {
            permissionHelper = null
        }
        val helper = AudioPermissionHelper.create(
            this@PartySeatFragment,
            object : AudioPermissionHelper.Callback {
                override fun onGranted(granted: Set<String>) {
                    // The callback reads the permissionHelper field rather than the local helper,
                    // so a later call that replaces the field changes what this check sees.
                    if (permissionHelper?.isGranted() == true) {
                        action?.invoke()
                    } else if (permissionHelper?.canRequest() == false) {
                        // When no grant came and the helper cannot ask again, the settings screen
                        // is opened.
                        showPermissionRefused()
                    }

                    if (permissionHelper?.hasPermission(Manifest.permission.RECORD_AUDIO) == true) {
                        // recordingStarted is set even when the engine is not "zego", so
                        // enableAudio and openRoom are not tried again for this instance.
                        if (!recordingStarted) {
                            recordingStarted = true
                            val type = PartyMultiChatStreamController.getEngineType()
                            if (type == "zego") {
                                PartyMultiChatStreamController.enableAudio(true)
                                PartyMultiChatStreamController.openRoom(getRoomBean().id)
                            }
                        }
                    }
                }

                override fun onDenied() {
                    // Opens settings and releases the helper; the field still holds the released
                    // helper.
                    showPermissionRefused()

                    if (permissionHelper != null) {
                        permissionHelper?.release()
                    }
                }
            },
            Manifest.permission.RECORD_AUDIO
        )
        permissionHelper = helper
        if (helper != null && !helper.isGranted()) {
            permissionHelper?.request()
        } else {
            action?.invoke()
        }

    }

    fun showPermissionRefused() {
        LogUtils.d(logTag, "showPermissionRefused")

        // Opens this app's details page with request code 3, which onActivityResult matches.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", activity?.packageName, null))
        startActivityForResult(intent, 3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // After returning from settings with permission granted, a fresh helper is created and the
        // empty action runs right away.
        if (requestCode == 3) {
            if (permissionHelper != null && permissionHelper?.isGranted() == true) {
                runWithAudioPermission {

                }
            }
        }
    }

    override fun postRunnable(runnable: Runnable) {
        // Marks the engine released so onDestroyView skips releaseResources, and clears the event
        // listener only when the controller reports it is not initialized.
        engineReleased = true

        if (!PartyMultiChatStreamController.isInitialized) {
            PartyMultiChatStreamController.setEventListener(null)
        }
    }

    override fun onDestroyView() {
        // The popup is dismissed before the view is torn down, and the event listener is cleared
        // whether or not the engine was released.
        popupView?.dismiss()
        super.onDestroyView()

        if (!engineReleased) {
            releaseResources()
        }
        PartyMultiChatStreamController.setEventListener(null)
    }

    override fun onEngineReleased() {
    }

    override fun onRemoteUserRemoved(uid: Long) {
        // A removed remote user triggers the mute-config seat check.
        checkMultiRoomMute(uid)
    }

    /**
     * Returns unless multiRoomMuteConfig is on; a missing room extra counts as off. It checks
     * BubbleUsageStore's seat list, not this fragment's seatItems, and calls joinRoom and sets
     * seatsRefreshRequested when the uid holds no seat there.
     */
    private fun checkMultiRoomMute(userId: Long) {
        val multiRoomMuteConfig = BubbleUsageStore.roomData().currentRoomExtra()?.multiRoomMuteConfig ?: false
        LogUtils.d(logTag, "是否开启了禁麦校验$multiRoomMuteConfig")

        if (multiRoomMuteConfig.not()) {
            return
        }

        val seatItems = BubbleUsageStore.roomData().getSeatItems()
        val isFind = seatItems?.any {
            it.userId == userId
        } ?: false

        if (isFind) {
            LogUtils.d(logTag, "onSpeakerJoined_fragment isFind:${isFind} uid:$userId")
        } else {
            BubbleUsageStore.joinRoom()
            LogUtils.d(logTag, "onSpeakerJoined_fragment isFind:${isFind} uid:$userId")
            seatsRefreshRequested = true
        }
    }

    private fun onViewReady() {

    }

    private fun releaseResources() {

    }


    /**
     * Adds 8dp above and below every item, so vertically adjacent rows sit 16dp apart.
     */
    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            outRect.bottom = ResourceUtils.dp(8)
            outRect.top = ResourceUtils.dp(8)
        }
    }

    /**
     * Acts only on a ClubRaisedHandModel whose pulled flag is true; it clears the flag and redraws
     * the row before inviting, so a second tap on the same row sends nothing.
     */
    class HandsListItemClickListener(private val dialog: HandsListDialogFragment) : ItemClickListener {
        override fun onItemClick(view: View, item: Any?, extra: Array<Any>?) {
            when (item) {
                is ClubRaisedHandAdapter.ClubRaisedHandModel -> {
                    if (item.pulled) {
                        item.pulled = false
                        dialog.notifyItem(item)
                        BubbleUsageStore.inviteUser(SeatItem(), item.userId)
                    }
                }
            }
        }
    }
}
