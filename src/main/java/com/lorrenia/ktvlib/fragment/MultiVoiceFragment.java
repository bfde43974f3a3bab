/*
 * Runs the multi-person voice party room screen. After the view is created it checks CPU support,
 * adds the seat child fragment, loads the room artwork, and for non-creators posts one heartbeat
 * 30 seconds later. Room traffic arrives as Message objects in handleMessage, which routes on
 * msg.what to the room message handler, the guardian child fragment, level and experience dialogs,
 * or the kick and error paths. Those paths leave the chat stream session, release BubbleUsageStore
 * and then post a blocking dialog, using alertDialog as a guard so only one appears. The static
 * PartyMultiChatStreamController.initialized flag is shared state: startPartySession sets it so
 * leaveRoomSession no longer leaves the room, and bindRoomToService clears it.
 */
package com.lorrenia.ktvlib.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.ByteString;
import com.lorrenia.common.event.ExpUpdateEvent;
import com.lorrenia.framework.utils.ext.Preferences;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.BaseActivity;
import com.lorrenia.framework.base.BasePresenter;
import com.lorrenia.framework.log.bean.LogParam;
import com.lorrenia.framework.cache.AppSettings;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.HighlightUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.Router;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.rx.EventBus;
import com.lorrenia.framework.utils.ext.StringUtils;
import com.lorrenia.framework.view.OrderlyRelativeLayout;
import com.lorrenia.glidesdk.GlideImageLoader;
import com.lorrenia.ktvlib.KtvBaseActivity;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.chatstream.PartyFloatWindowController;
import com.lorrenia.ktvlib.chatstream.PartyMultiChatStreamController;
import com.lorrenia.ktvlib.contract.PartyPresenter;
import com.lorrenia.ktvlib.contract.PartyView;
import com.lorrenia.ktvlib.di.PartyComponent;
import com.lorrenia.ktvlib.di.PartyModule;
import com.lorrenia.ktvlib.network.ApiException;
import com.lorrenia.ktvlib.handler.RoomMessageHandler;
import com.lorrenia.ktvlib.manager.BubbleUsageStore;
import com.lorrenia.ktvlib.preference.PartyTimingStats;
import com.lorrenia.ktvlib.presenter.PartyPresenterImpl;
import com.lorrenia.live.dialog.LoadingDialog;
import com.lorrenia.live.image.CoverImageLoader;
import com.lorrenia.live.module.effect.BubbleEffectManager;
import com.lorrenia.live.stats.LiveStatsReporter;
import com.lorrenia.quasato.general.dialog.DialogHelper;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.PartyRoomAnnouncement;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.ktv.bean.RoomRechargeBean;
import com.lorrenia.quasato.online.api.PartyGuardianApi;
import com.lorrenia.quasato.online.bean.BroadcastAnnouncementContent;
import com.lorrenia.quasato.online.bean.ExpIncreaseBean;
import com.lorrenia.quasato.online.bean.LevelIncreaseBean;
import com.lorrenia.quasato.online.danmaku.DanmakuLayout;
import com.lorrenia.quasato.online.danmaku.announcement.AnnouncementDanmakuBuilder;
import com.lorrenia.quasato.online.room.VipLevelHelper;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.BroadcastAnnouncementCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.GlobalCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand;
import com.lorrenia.quasato.online.view.LiveWebPageLayout;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPrefs;
import com.lorrenia.quasato.user.model.UserLevelUpdateEvent;
import com.lorrenia.voicex.music.MusicPlayerManager;
import com.lorrenia.voicex.dialog.RoomRechargeDialog;
import com.lorrenia.voicex.user.dialog.LevelExpIncreaseDialog;
import com.lorrenia.voicex.user.dialog.LevelIncreaseDialog;

/**
 * The overridden hooks such as onExit, onRetry, onKickedWithMessage and showRechargeDialog are
 * entry points called from outside this class. The click handler has an empty body.
 */
public class MultiVoiceFragment extends BaseFragment
        implements View.OnClickListener, PartyView {

    /**
     * Background picture from RoomBean.getBgImg; hidden when that URL is empty or when loading it
     * fails in refreshRoomBackground.
     */
    @BindView(R.id.room_bg_img) protected ImageView mRoomBgImg;
    /**
     * Receives the room cover image, with a placeholder drawable, from loadCoverImage.
     */
    @BindView(R.id.room_blue_bg_img) protected ImageView mRoomBlueBgImg;
    /**
     * Child drawing order starts disabled in setupFragments and is switched on only while the
     * current user is in a turntable game.
     */
    @BindView(R.id.multi_voice_root) OrderlyRelativeLayout root;
    @BindView(R.id.web_page_stub) ViewStub webPageStub;
    /**
     * Stays null until showLiveWebPage first inflates webPageStub, and is then reused for later
     * pages.
     */
    LiveWebPageLayout webPageLayout;
    /**
     * Shown only when the room has no background image, and hidden while that image is visible.
     */
    @BindView(R.id.shadow_cover) View shadowCover;

    /**
     * Created once and reused, so replacing the container again keeps the same seat instance. It
     * is also handed to the stream controller as its callback in bindRoomToService.
     */
    private PartySeatFragment seatFragment;

    /**
     * Built lazily by getRoomMessageHandler and released and nulled in onDestroy.
     */
    private RoomMessageHandler roomMessageHandler;
    /**
     * Created with the constructing thread's looper. It carries the delayed heartbeat and bubble
     * loading, and the dialogs posted after kick, error and exit teardown.
     */
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog = null;
    private PartyPresenter presenter;
    /**
     * At most one experience dialog is kept; a new one replaces any that is still showing.
     */
    private Dialog expDialog = null;
    private Dialog levelDialog = null;
    /**
     * Set when the level reward button is pressed and consumed by onDeeplinkConfirmed, which opens
     * its deeplink once and clears it.
     */
    private LevelIncreaseBean pendingLevelBean;
    /**
     * Holds the one blocking dialog from showBlockingDialog or showErrorDialog. The kick and error
     * paths return early while it is showing, so repeated messages produce a single dialog and a
     * single teardown. The showBlockingDialog button sets the field back to null.
     */
    private AlertDialog alertDialog;
    private int retryCount = 0;

    private Fragment childFragment;
    /**
     * Kept as a field so onDestroy can remove this exact instance from the handler queue.
     */
    private Runnable refreshRunnable;

    public MultiVoiceFragment() {
        // Built in the constructor, before any lifecycle callback can post it.
        refreshRunnable = () -> sendHeartbeat();
    }

    /**
     * Goes through getPresenter, so it builds the presenter on first use and throws when there is
     * no activity yet.
     */
    @Override
    public BasePresenter getPresenterHost() {
        return getPresenter();
    }

    @Override
    public void setPresenter(Object o) {
        // Anything that is not a PartyPresenter makes this cast throw ClassCastException.
        bindPresenter((PartyPresenter) o);
    }

    public static MultiVoiceFragment newInstance() {
        return new MultiVoiceFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Stores the attach time so onResume can measure attach-to-resume time.
        super.onAttach(context);
        Log.d(TAG, "onAttach: addr = " + System.identityHashCode(this));
        PartyTimingStats.attachTime = SystemClock.elapsedRealtime();
        // The activity is cast to PartyActivity for injection, so hosting this fragment in any
        // other activity throws ClassCastException here.
        PartyComponent.builder().partyModule(new PartyModule((PartyActivity) getActivity())).build().inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: addr = " + System.identityHashCode(this));
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: addr = " + System.identityHashCode(this));
        // The view is inflated without attaching it to the container; binding happens afterwards
        // in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_multi_voice, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: addr = " + System.identityHashCode(this));
        // The user id is stored in Preferences before any room setup reads it.
        Preferences.setUserId(UserPrefs.INSTANCE.getCurrentUserId());
        ButterKnife.bind(this, view);
        // No ButterKnife processor runs in this build, so the bound views are looked up here.
        mRoomBgImg = view.findViewById(R.id.room_bg_img);
        mRoomBlueBgImg = view.findViewById(R.id.room_blue_bg_img);
        root = view.findViewById(R.id.multi_voice_root);
        webPageStub = view.findViewById(R.id.web_page_stub);
        shadowCover = view.findViewById(R.id.shadow_cover);
        // On an unsupported CPU only the notice dialog appears; its OK button releases the store
        // and finishes the activity. The return also skips the 740009 track event.
        if (DeviceUtils.isCpuUnsupported()) {
            showNotice(ResourceUtils.getString(R.string.party_multi_voice_cpu_not_support));
            return;
        }
        // setupFragments runs before loadRoomInfo so seatFragment exists when bindRoomToService
        // registers it as the stream callback. When shouldSkipSetup is true, only the track event
        // below is sent.
        if (!shouldSkipSetup()) {
            setupFragments();
            loadRoomInfo();
            scheduleDelayedTasks();
            trackPartyShown();
        }
        sendTrackEvent(740009);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: addr = " + System.identityHashCode(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: addr = " + System.identityHashCode(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: addr = " + System.identityHashCode(this));
        // resumeDuration counts from onAttach; resumeElapsed counts from
        // PartyTimingStats.createTime.
        PartyTimingStats.resumeDuration = SystemClock.elapsedRealtime() - PartyTimingStats.attachTime;
        PartyTimingStats.resumeElapsed =
                SystemClock.elapsedRealtime() - PartyTimingStats.createTime;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: addr = " + System.identityHashCode(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: addr = " + System.identityHashCode(this));
    }

    @Override
    public void onClick(View v) {}

    public void bindPresenter(PartyPresenter presenter) {}

    /**
     * Returns at once when activityRef yields no activity, skipping the store attach, background,
     * room state and heartbeat.
     */
    private void loadRoomInfo() {
        KtvBaseActivity activity = activityRef.get();
        if (activity == null) return;

        BubbleUsageStore.INSTANCE.attach(activity.getHandler());
        // The stream is bound here only when the store already reports a connected room; otherwise
        // bindRoomToService runs later from the 700010 retry message.
        if (BubbleUsageStore.INSTANCE.isRoomConnected()) {
            bindRoomToService();
        }

        refreshRoomBackground();

        initRoomState();

        // Only non-creators get the delayed heartbeat. For example, a creatorId of 42 and a
        // current user id of "42" parse equal, so nothing is posted.
        if (getRoomBean().creatorId
                != HighlightUtils.parseLong(UserManager.UserFollowManagerInstance.getCurrentUserId())) {
            // Posted once, 30 000 ms later; refreshRunnable calls sendHeartbeat and is removed in
            // onDestroy if it has not run yet.
            handler.postDelayed(refreshRunnable, 30 * 1000);
        }
    }

    /**
     * Loads both the cover and the background. OutOfMemoryError is caught as well as exceptions,
     * so a huge image hides the background view instead of crashing the screen.
     */
    private void refreshRoomBackground() {
        try {
            loadCoverImage();
            bindBackgroundImage();
        } catch (Exception e) {
            e.printStackTrace();
            mRoomBgImg.setVisibility(View.GONE);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            mRoomBgImg.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads only the background, for a background change pushed by message 700219. Unlike
     * refreshRoomBackground, a failure here is only logged and the view is left as it was.
     */
    private void refreshBackgroundOnly() {
        try {
            bindBackgroundImage();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    private void loadCoverImage() {
        CoverImageLoader.load(
                getRoomBean().coverImage, mRoomBlueBgImg, R.drawable.place_holder_ktv_room_cover);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either case shows the shadow cover
     * instead of the picture.
     */
    private void bindBackgroundImage() {
        RoomBean bean = getRoomBean();
        if (!TextUtils.isEmpty(bean.getBgImg())) {
            mRoomBgImg.setVisibility(View.VISIBLE);
            // Loaded with the application context, so the request does not depend on this
            // fragment's lifecycle.
            GlideImageLoader.with(App.INSTANCE).asBitmap().centerCrop().load(bean.getBgImg()).into(mRoomBgImg);
            shadowCover.setVisibility(View.GONE);
        } else {
            mRoomBgImg.setVisibility(View.GONE);
            shadowCover.setVisibility(View.VISIBLE);
        }
    }

    private void setupFragments() {
        commitSeatFragment();
        // Drawing order starts off; handleTurntableCommand is the only other place here that
        // changes it.
        root.setChildrenDrawingOrderEnabled(false);
    }

    /**
     * After 3000 ms bubbles, effects and the stats tracker are loaded, and only if the fragment is
     * still added. onDestroy does not remove this runnable, so the isAdded check is what stops it
     * after teardown.
     */
    private void scheduleDelayedTasks() {
        if (handler != null) {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                BubbleEffectManager.getInstance().loadBubbles();
                                BubbleEffectManager.getInstance().loadEffects();
                                LiveStatsReporter.Tracker.init();
                            }
                        }
                    },
                    3 * 1000);
        }
    }

    private void commitSeatFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        addSeatFragment(transaction);
        // commitAllowingStateLoss keeps the commit from throwing if the activity has already saved
        // its state.
        transaction.commitAllowingStateLoss();
    }

    private void addSeatFragment(FragmentTransaction transaction) {
        if (seatFragment == null) {
            seatFragment = PartySeatFragment.create();
        }
        // replace swaps out whatever is in the seat container, so calling this twice still leaves
        // one seat fragment.
        transaction.replace(R.id.multi_voice_seat_fragment_fl, seatFragment);
    }

    public void trackPartyShown() {
        AppSettings.INSTANCE.isNeedShowSliderChangeRoomGuide();
    }

    /**
     * Shows the quit dialog with MODE_ON_SEAT when the user is on a seat and MODE_AUDIENCE
     * otherwise. If the fragment is not added, there is no fragment manager for a dialog, so it
     * releases and finishes directly.
     */
    public void onQuitRequested() {
        // The mode passed to the quit dialog depends on the session seat state. When the fragment
        // is not added there is no fragment manager for a dialog, so the store is released and the
        // party finishes at once.
        if (isAdded()) {
            if (BubbleUsageStore.INSTANCE.getSession().isOnSeat()) {
                PartyQuitDialogFragment.show(getFragmentManager(), this, PartyQuitDialogFragment.MODE_ON_SEAT);
            } else {
                PartyQuitDialogFragment.show(getFragmentManager(), this, PartyQuitDialogFragment.MODE_AUDIENCE);
            }
        } else {
            BubbleUsageStore.INSTANCE.release();
            finishParty();
        }
    }

    /**
     * Runs the presenter detach and the seat fragment call now, then posts exitRoom so the rest of
     * the teardown runs after the current message finishes.
     */
    @Override
    public void onExit(Runnable callback) {
        // The same event code is sent by the kick, error and room-closed paths.
        sendEvent(740002);
        getPresenter().detach();
        if (seatFragment != null) {
            seatFragment.runWithAudioPermission(null);
        }
        handler.post(() -> exitRoom(callback));
    }

    /**
     * Disposes subscriptions, releases the store and stops and resets the timer before the
     * callback. The callback runs before finishParty, so for message 720203 the activity is still
     * there to open the URL.
     */
    private void exitRoom(Runnable callback) {
        disposeAll();
        BubbleUsageStore.INSTANCE.release();
        PartyTimingStats.timer.stop();
        PartyTimingStats.timer.reset();
        if (callback != null) callback.run();
        finishParty();
    }

    /**
     * Returns false while the activity is missing or already exiting. Otherwise an added seat
     * fragment decides first, then the child back stack is popped. Any exception is logged and
     * reported as not handled.
     */
    @Override
    public boolean onBackPressed() {
        try {
            KtvBaseActivity ktvBaseActivity = (KtvBaseActivity) getActivity();
            if (ktvBaseActivity == null || ktvBaseActivity.isExiting()) {
                return false;
            }
            if (seatFragment != null && seatFragment.isAdded()) {
                return seatFragment.onBackPressed();
            }
            return getChildFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Teardown runs right away, but the dialog is posted so it opens after the current message.
     * Here the presenter is detached, which showErrorWithCode does not do.
     */
    @Override
    public void onKickedWithMessage(String content) {
        if (handler == null) {
            return;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        sendEvent(740002);
        leaveRoomSession();

        getPresenter().detach();
        BubbleUsageStore.INSTANCE.release();
        handler.post(() -> showKickDialog(content));
    }

    /**
     * The dialog cannot be cancelled. Its button finishes the activity with RESULT_KICK as the
     * result code.
     */
    private void showKickDialog(String content) {
        showBlockingDialog(content, false, true, RESULT_KICK);
    }

    /**
     * A pending join subscription is disposed first, even when an error dialog is already showing
     * and the rest is skipped.
     */
    public void showErrorWithCode(String content, int errCode) {
        if (getJoinDisposable() != null && !getJoinDisposable().isDisposed()) {
            getJoinDisposable().dispose();
        }
        if (handler == null) {
            return;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        sendEvent(740002);
        leaveRoomSession();

        BubbleUsageStore.INSTANCE.release();
        handler.post(() -> showErrorDialog(content));
    }

    /**
     * On OK the dialog dismisses and the activity finishes only while the activity is still valid;
     * no result code is set. Storing the dialog in alertDialog makes later kick and error calls
     * return early while it shows.
     */
    private void showErrorDialog(String content) {
        try {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null && ActivityUtils.isActivityValid(activity)) {
                AlertDialog errorDialog =
                        DialogHelper.createDialog(
                                activity,
                                "",
                                content,
                                ResourceUtils.getString(R.string.OK),
                                (dialog, which) -> {
                                    if (ActivityUtils.isActivityValid(activity) && dialog != null) {
                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                });
                // When createDialog returns null nothing is shown and alertDialog keeps its old
                // value.
                if (errorDialog == null) {
                    return;
                }
                errorDialog.setCancelable(false);
                alertDialog = errorDialog;
                errorDialog.show();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void onRetry() {
        // A retry only resends the event and reloads cover and background; it does not rejoin the
        // room.
        sendEvent(750001);
        refreshRoomBackground();
    }

    @Override
    public void onRoomExtraUpdated(RoomExtraBean bean) {
        // Forwards the whole bean under one event code and its showRoomRanking flag separately
        // under another.
        onEvent(900302, bean);
        onEvent(723015, bean.showRoomRanking);
    }

    /**
     * Built lazily on first call. The room id comes from the parcelable "ktv_room_bean" extra when
     * present, or else from the "roomId" string extra, so an intent with no bean and roomId "1234"
     * gives 1234. Throws RuntimeException if no presenter exists and there is no activity to build
     * one from.
     */
    public PartyPresenter getPresenter() {
        if (presenter == null) {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                RoomBean bean = intent.getParcelableExtra("ktv_room_bean");
                long roomId = bean != null ? bean.id : StringUtils.toLong(intent.getStringExtra("roomId"));
                presenter = new PartyPresenterImpl(this, roomId, getRoomSession());
            }
        }
        if (presenter == null) {
            throw new RuntimeException("mPresenter is null");
        }
        return presenter;
    }

    private GuardianBean getGuardian() {
        return getRoomSession().getGuardian();
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message except 700010 is dropped once the fragment is detached or its view is
        // gone.
        boolean fragmentViewAlive = isAdded() && getView() != null;
        // The retry message is still handled after the view is gone
        if (!fragmentViewAlive && msg.what != 700010) {
            return;
        }
        switch (msg.what) {
            case 700005:
                getRoomMessageHandler().handleRoomMessage((String) msg.obj);
                break;
            case 700006:
            case 700007:
                // Both codes carry a nested Message whose what and String obj go to the room
                // message handler. The user then gets the kick dialog with the fixed code 300004.
                Message errMessage = (Message) msg.obj;
                getRoomMessageHandler().handleRoomError(errMessage.what, (String) errMessage.obj);
                onKickedWithMessage(
                        ResourceUtils.getString(R.string.network_is_unstable_tip)
                                + "("
                                + ResourceUtils.getString(R.string.common_error_code_tips)
                                + " : 300004)");
                break;
            case 700010:
                // Rejoins through the presenter and then rebinds the stream. This is the one
                // message still handled after the view is gone.
                getPresenter().retryJoin();
                bindRoomToService();
                break;
            case 700012:
                handleJoinError((Throwable) msg.obj);
                break;
            case 700013:
                retryCount = 0;
                break;
            case 700014:
                handleNetError((int) msg.obj);
                break;

            case 700204:
                // Payloads of another type are ignored without error, and the same holds for the
                // other instanceof checks below.
                if (msg.obj instanceof GuardianBean) {
                    getRoomSession().setGuardian((GuardianBean) msg.obj);
                }
                break;
            case 700219:
                if (msg.obj instanceof String) {
                    // The new URL is stored on the RoomBean first so the background refresh reads
                    // it.
                    getRoomBean().setBgImg((String) msg.obj);
                    refreshBackgroundOnly();
                }
                break;

            case 700501:
                handleSystemCommand((SystemCommand) msg.obj);
                break;
            case 700601:
                showBroadcastAnnouncement((BroadcastAnnouncementCommand) msg.obj);
                break;
            case 720002:
                getRoomMessageHandler().handleSeatApply((Message) msg.obj);
                break;
            case 720004:
                getRoomMessageHandler().handleSeatLeave((Message) msg.obj);
                break;
            case 720006:
                getRoomMessageHandler().handleSeatMute((Message) msg.obj);
                break;
            case 720008:
                getRoomMessageHandler().handleSeatKick((Message) msg.obj);
                break;
            case 720010:
                getRoomMessageHandler().handleSeatLock((Message) msg.obj);
                break;
            case 720012:
                getRoomMessageHandler().handleSeatInvite((Message) msg.obj);
                break;
            case 720203:
                String url = (String) msg.obj;
                // Exits the room and then opens the URL from the exit callback, which exitRoom
                // runs before finishParty.
                onExit(
                        new Runnable() {
                            @Override
                            public void run() {
                                FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    Router.open(activity, url);
                                }
                            }
                        });
                break;
            case 723002:
            case 723004:
            case 723006:
            case 723008:
            case 723012:
                // The nested Message's what value chooses between a toast and a dialog in
                // handleSeatStatus.
                if (msg.obj instanceof Message) {
                    handleSeatStatus((Message) msg.obj);
                }
                break;
            case 730004:
                // msg.arg1 is shown as the error code; an arg1 of 5 ends the text with "( <tips> :
                // 5)". Message 730005 below builds the same text.
                String message =
                        ResourceUtils.getString(R.string.club_net_error_and_retry)
                                + "("
                                + ResourceUtils.getString(R.string.common_error_code_tips)
                                + " : "
                                + msg.arg1
                                + ")";
                onKickedWithMessage(message);
                break;
            case 730005:
                onKickedWithMessage(
                        ResourceUtils.getString(R.string.club_net_error_and_retry)
                                + "("
                                + ResourceUtils.getString(R.string.common_error_code_tips)
                                + " : "
                                + msg.arg1
                                + ")");
                break;
            case 740001:
                onQuitRequested();
                break;
            case 740003:
                // Added to the disposables so disposeAll cancels the permission check if the room
                // is left first. Only a confirmed result reaches onDeeplinkConfirmed; errors are
                // logged and nothing else happens.
                addDisposable(
                        new PartyGuardianApi(getContext())
                                .checkPermission()
                                .subscribe(
                                        confirmed -> {
                                            onDeeplinkConfirmed(confirmed);
                                        },
                                        error -> LogUtils.e(TAG, error.getLocalizedMessage())));
                break;
            case 800001:
                // The guardian fragment is added once, under the "fm_tag_guardian" tag with fade
                // animations. When it already exists it just gets the current guardian from the
                // room session. When it is absent and the fragment is not added, nothing happens.
                FragmentManager fm = getChildFragmentManager();
                PartyGuardianFragment df = (PartyGuardianFragment) fm.findFragmentByTag("fm_tag_guardian");
                if (df == null && isAdded()) {
                    df = PartyGuardianFragment.newInstance(getRoomBean());
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.setCustomAnimations(R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit);
                    transaction.add(R.id.multi_voice_anim_fragment_fl, df, "fm_tag_guardian");
                    transaction.commit();
                } else if (df != null) {
                    df.updateGuardian(getGuardian());
                }
                break;
            case 800002:
                refreshGuardian();
                break;
            case 900401:
                RoomMessageCommand ann = (RoomMessageCommand) msg.obj;
                // Only tinyType 9 with non-empty content is parsed. If parsing returns null, the
                // stored announcement is left unchanged.
                if (ann.tinyType == 9
                        && !TextUtils.isEmpty(ann.tinyContent)) {
                    PartyRoomAnnouncement announcement =
                            JsonUtils.fromJson(ann.tinyContent, PartyRoomAnnouncement.class);
                    if (announcement != null) {
                        getRoomSession().getRoom().setAnnouncement(announcement.notice);
                    }
                }
                break;
            case 900402:
                handleRoomUserNotify((RoomMessageCommand) msg.obj);
                break;
            case 900404:
                handleTurntableCommand((RoomMessageCommand) msg.obj);
                break;
            case 900405:
                if (msg.obj instanceof GlobalCommand) {
                    handleGlobalCommand((GlobalCommand) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A false result does nothing. A true result opens any pending level-reward deeplink once,
     * clears it, and then hands the session to the float window, which finishes this screen.
     */
    private void onDeeplinkConfirmed(Boolean confirmed) throws Exception {
        if (confirmed) {
            if (pendingLevelBean != null) {
                Router.open(getContext(), pendingLevelBean.getDeeplink());
                pendingLevelBean = null;
            }
            startPartySession();
        }
    }

    /**
     * The payload bytes are decoded as UTF-8 JSON for the two level types. The VIP type only
     * triggers a fetch. Other types, a null type or null bytes are ignored.
     */
    private void handleGlobalCommand(GlobalCommand cmd) {
        String type = cmd.getMsgType();
        ByteString bytes = cmd.getMsgContentBytes();
        if (type == null || bytes == null) {
            return;
        }
        switch (type) {
            case "user_level_exp_increase":
                showExpIncrease(bytes.toStringUtf8());
                break;
            case "user_level_upgrade":
                showLevelUpgrade(bytes.toStringUtf8());
                break;
            case "vip_level_upgrade":
                VipLevelHelper.INSTANCE.fetchVipMessages();
                break;
            default:
                break;
        }
    }

    /** A broadcast announcement floats over the room as a banner. */
    private void showBroadcastAnnouncement(BroadcastAnnouncementCommand cmd) {
        BroadcastAnnouncementContent content = JsonUtils.fromJson(cmd.content, BroadcastAnnouncementContent.class);
        if (content == null) return;
        // handleMessage only calls this while getView() is non-null, so the lookup has a view to
        // search.
        DanmakuLayout danmakuLayout = getView().findViewById(R.id.broadcast_danmaku_layout);
        new AnnouncementDanmakuBuilder((LogParam) requireActivity(), requireContext())
                .showAnnouncement(danmakuLayout, content);
    }

    /**
     * A payload that does not parse shows nothing and posts no event. Otherwise the ExpUpdateEvent
     * is posted even when the context is invalid and no dialog can be shown.
     */
    private void showExpIncrease(String json) {
        ExpIncreaseBean bean = JsonUtils.fromJson(json, ExpIncreaseBean.class);
        if (bean == null) return;
        Context c = getContext();
        if (c != null && ActivityUtils.isContextValid(c)) {
            if (expDialog != null && expDialog.isShowing()) {
                expDialog.dismiss();
            }
            expDialog = new LevelExpIncreaseDialog(c, bean.getExp());
            expDialog.show();
        }
        EventBus.getInstance().post(new ExpUpdateEvent(bean.isAllFinished()));
    }

    private void showLevelUpgrade(String json) {
        LevelIncreaseBean bean = JsonUtils.fromJson(json, LevelIncreaseBean.class);
        if (bean == null) return;
        // The user's level is updated and UserLevelUpdateEvent posted only when a current user
        // exists; ExpUpdateEvent is posted either way.
        if (UserManager.UserFollowManagerInstance.getCurrentUser() != null) {
            UserManager.UserFollowManagerInstance.getCurrentUser().setUserLevel(bean.getLevel());
            EventBus.getInstance()
                    .post(
                            new UserLevelUpdateEvent(
                                    bean.getLevel(),
                                    UserManager.UserFollowManagerInstance.getCurrentUser().getUserID()));
        }
        EventBus.getInstance().post(new ExpUpdateEvent(bean.isAllFinished()));
        Context c = getContext();
        if (c != null && ActivityUtils.isContextValid(c)) {
            // Any level dialog still showing is dismissed so at most one is on screen.
            if (levelDialog != null && levelDialog.isShowing()) {
                levelDialog.dismiss();
            }
            levelDialog =
                    new LevelIncreaseDialog(
                            c,
                            bean.getLevel(),
                            bean.getRewardTitle(),
                            new LevelIncreaseDialog.RewardClickListener() {
                                @Override
                                public void onRewardClick() {
                                    // The bean is kept so its deeplink can be opened after the
                                    // permission check in onDeeplinkConfirmed succeeds.
                                    pendingLevelBean = bean;
                                    if (levelDialog != null) levelDialog.dismiss();
                                    jumpToLevelReward();
                                }
                            });
            levelDialog.show();
        }
    }

    private void jumpToLevelReward() {
        // Only sends event 740003 while an activity exists and the fragment is added, so clicks
        // after teardown do nothing.
        if (getActivity() != null && isAdded()) {
            onEvent(740003, null);
        }
    }

    /**
     * Codes in the listed cases show a toast. Any other code shows a generic message in a dialog
     * that can be cancelled and does not finish the activity. The code is always appended, so
     * 102303 gives the auto-play text plus "( <tips> : 102303)".
     */
    private void handleSeatStatus(Message msg) {
        if (msg == null) {
            return;
        }
        boolean showToast = false;
        String err;
        switch (msg.what) {
            case 102302:
            case 102307:
                showToast = true;
                err = ResourceUtils.getString(R.string.ktv_multi_voice_seat_song_not_auth);
                break;
            case 102303:
                showToast = true;
                err = ResourceUtils.getString(R.string.ktv_multi_voice_seat_song_in_auto_play);
                break;
            case 102304:
                showToast = true;
                err = ResourceUtils.getString(R.string.ktv_multi_voice_seat_song_not_on_seat);
                break;
            case 102305:
            case 102306:
                showToast = true;
                err = ResourceUtils.getString(R.string.ktv_multi_voice_seat_song_user_full);
                break;
            case 102309:
                showToast = true;
                err = ResourceUtils.getString(R.string.ktv_multi_voice_seat_song_is_singing);
                break;
            default:
                showToast = false;
                err = ResourceUtils.getString(R.string.ktv_multi_voice_seat_song_status_error);
                break;
        }

        err += "(" + ResourceUtils.getString(R.string.common_error_code_tips) + " : " + msg.what + ")";

        if (showToast) {
            ToastUtils.show(err);
        } else {
            showBlockingDialog(err, true, false, null);
        }
    }

    /**
     * Set as the activity result when the kick dialog's button is pressed.
     */
    private static final int RESULT_KICK = 10001;

    /**
     * The guards in the kick and error paths check isShowing, so a dialog closed with back does
     * not block the next one even though this field is still set. The button clears the field;
     * when finish is true it also sets the result (if given) and finishes the activity.
     */
    private void showBlockingDialog(
            String content, boolean cancelable, boolean finish, Integer result) {
        try {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null && ActivityUtils.isActivityValid(activity)) {
                alertDialog =
                        DialogHelper.createDialog(
                                activity,
                                "",
                                content,
                                ResourceUtils.getString(R.string.room_closed_tips_confirm),
                                (dialog, which) -> {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                        alertDialog = null;
                                    }

                                    if (finish) {
                                        if (result != null) {
                                            activity.setResult(result);
                                        }
                                        activity.finish();
                                    }
                                });
                // A null dialog from createDialog leaves alertDialog null, so later kicks are not
                // blocked.
                if (alertDialog == null) {
                    return;
                }
                alertDialog.setCancelable(cancelable);
                alertDialog.show();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Without a KtvBaseActivity nothing is bound. If the float window is not live and an engine
     * exists, the stream controller is initialised with it, joins the room and stops the stream.
     * Otherwise the float window's controller is cleared.
     */
    private void bindRoomToService() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof KtvBaseActivity)) {
            return;
        }

        KtvBaseActivity ktvBaseActivity = (KtvBaseActivity) activity;

        if (!PartyFloatWindowController.INSTANCE.isLiveWindow()
                && ktvBaseActivity.getKtvHelper().getEngine() != null) {
            ScreenUtils.setScreenMode(getContext(), 0);
            PartyMultiChatStreamController.INSTANCE.initialize(
                    ktvBaseActivity.getKtvHelper().getEngine(), null);
            PartyMultiChatStreamController.INSTANCE.joinRoom();
            PartyMultiChatStreamController.INSTANCE.stopStream();
        } else {
            PartyFloatWindowController.INSTANCE.setWindow(null);
        }

        // Clearing the flag means a later leaveRoomSession will leave the room again; only
        // startPartySession sets it back.
        PartyMultiChatStreamController.initialized = false;
        PartyMultiChatStreamController.INSTANCE.runOnMain(ktvBaseActivity.getHandler());
        // seatFragment is null here only when setupFragments was skipped.
        PartyMultiChatStreamController.INSTANCE.setCallback(seatFragment);
    }

    @Override
    public void onDestroyView() {
        // getPresenter may build a presenter here just to detach it, and throws when there is no
        // activity.
        if (getPresenter() != null) {
            getPresenter().detach();
        }
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: addr = " + System.identityHashCode(this));
    }

    @Override
    public void onDestroy() {
        // Leaves the room before super.onDestroy unless the session was handed to the float
        // window. The pending heartbeat is removed at the end so it cannot fire afterwards.
        leaveRoomSession();
        super.onDestroy();
        Log.d(TAG, "onDestroy: addr = " + System.identityHashCode(this));
        if (roomMessageHandler != null) {
            roomMessageHandler.release();
            roomMessageHandler = null;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (levelDialog != null && levelDialog.isShowing()) {
            levelDialog.dismiss();
            levelDialog = null;
        }
        if (expDialog != null && expDialog.isShowing()) {
            expDialog.dismiss();
            expDialog = null;
        }
        pendingLevelBean = null;

        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: addr = " + System.identityHashCode(this));
    }

    /**
     * Does nothing while the initialized flag is set, which keeps a session handed to the float
     * window alive. Kick, error, room close and onDestroy all call it, so it can run more than
     * once for one room.
     */
    private void leaveRoomSession() {
        if (!PartyMultiChatStreamController.initialized) {
            PartyMultiChatStreamController.INSTANCE.leaveRoom(getPresenter().getRoomId());
            MusicPlayerManager.INSTANCE.release();
        }
    }

    /**
     * Refreshes only an existing guardian fragment and only while this fragment is added.
     */
    public void refreshGuardian() {
        FragmentManager fm = getChildFragmentManager();
        PartyGuardianFragment df = (PartyGuardianFragment) fm.findFragmentByTag("fm_tag_guardian");
        if (df != null && isAdded()) {
            df.getGuardianPresenter().refresh();
        }
    }

    private void handleSystemCommand(SystemCommand systemCommand) {
        // Only type 1 addressed to the current user's id ends in the other-device kick dialog; all
        // other system commands are ignored.
        if (systemCommand.type == 1
                && systemCommand.uid == StringUtils.toLong(UserManager.UserFollowManagerInstance.getCurrentUserId())) {
            onKickedWithMessage(ResourceUtils.getString(R.string.club_login_other_device));
        }
    }

    /**
     * Types 0, 1 and 2 end in the kick dialog, and 1 and 2 show the type as the code. For type 3,
     * if another user closed the room the closed-room dialog is shown. If the current user closed
     * it, the same teardown runs and the party finishes with no dialog. Other values are ignored.
     */
    private void handleRoomUserNotify(RoomMessageCommand roomMessageCommand) {
        switch (roomMessageCommand.roomUserNotifyType) {
            case 0:
                onKickedWithMessage(ResourceUtils.getString(R.string.club_room_kick_user_message));
                break;
            case 2:
                onKickedWithMessage(ResourceUtils.getString(R.string.party_user_version_not_support)
                        + "("
                        + ResourceUtils.getString(R.string.common_error_code_tips)
                        + " : "
                        + roomMessageCommand.roomUserNotifyType + ")");
                break;
            case 1:
                LogUtils.d(TAG, "onRoomUserNotifyCommand---CLEAN_USER");
                onKickedWithMessage(ResourceUtils.getString(R.string.party_socket_server_login_failed_tip)
                       + "("
                       + ResourceUtils.getString(R.string.common_error_code_tips)
                       + " : "
                       + roomMessageCommand.roomUserNotifyType + ")");
                break;
            case 3:
                if (!String.valueOf(roomMessageCommand.optUserId)
                        .equals(UserManager.UserFollowManagerInstance.getCurrentUserId())) {
                    onKickedWithMessage(ResourceUtils.getString(R.string.room_closed_tips));
                } else {
                    sendEvent(740002);
                    leaveRoomSession();
                    getPresenter().detach();
                    BubbleUsageStore.INSTANCE.release();
                    finishParty();
                }
                break;
        }
    }

    private void handleTurntableCommand(RoomMessageCommand roomMessageCommand) {
        // Draw the turntable above the seats when the current user takes part in the game
        switch (roomMessageCommand.turntableNotifyType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // The user counts as playing if listed in gameUsers or outUsers, and the outUsers
                // list is only searched when gameUsers gave no match. A null status leaves the
                // drawing order unchanged, and notify types outside 0 to 4 are ignored.
                if (roomMessageCommand.turntableStatus != null) {
                    boolean userInGame = false;
                    if (roomMessageCommand.turntableStatus.gameUsers != null) {
                        for (UserInfo item : roomMessageCommand.turntableStatus.gameUsers) {
                            if (UserManager.UserFollowManagerInstance.isCurrentUser("" + item.uid)) {
                                userInGame = true;
                                break;
                            }
                        }
                    }
                    if (!userInGame && roomMessageCommand.turntableStatus.outUsers != null) {
                        for (UserInfo item : roomMessageCommand.turntableStatus.outUsers) {
                            if (UserManager.UserFollowManagerInstance.isCurrentUser("" + item.uid)) {
                                userInGame = true;
                                break;
                            }
                        }
                    }
                    root.setChildrenDrawingOrderEnabled(userInGame);
                }
                break;
        }
    }

    /**
     * Throwables other than ApiException are ignored. Codes -3, -2 and 1 get the unstable-network
     * text with the code. The named codes get fixed texts without a code.
     */
    private void handleJoinError(Throwable error) {
        if (error instanceof ApiException) {
            ApiException e = ((ApiException) error);
            String err;
            switch (e.errCode) {
                case -3:
                case -2:
                case 1:
                    err =
                            ResourceUtils.getString(R.string.network_is_unstable_tip)
                                    + "("
                                    + ResourceUtils.getString(R.string.common_error_code_tips)
                                    + " : "
                                    + e.errCode
                                    + ")";
                    break;
                case 102001:
                    err = ResourceUtils.getString(R.string.club_room_blocked_by_room_message);
                    break;
                case 102002:
                    err = ResourceUtils.getString(R.string.club_room_member_reached_limit);
                    break;
                case 102004:
                    err = ResourceUtils.getString(R.string.party_join_failed_not_room_owner_following);
                    break;
                case 102018:
                    err = ResourceUtils.getString(R.string.party_join_failed_not_family_member);
                    break;
                case 105001:
                    err = ResourceUtils.getString(R.string.join_room_failed_room_closed_tips);
                    break;
                case 100005:
                    err = ResourceUtils.getString(R.string.party_user_version_not_support);
                    break;
                default:
                    // Unlisted codes take their text from the store, so code 999 shows
                    // getErrorMessage(999) + "( <tips> : 999)".
                    err =
                            BubbleUsageStore.INSTANCE.getErrorMessage(e.errCode)
                                    + "("
                                    + ResourceUtils.getString(R.string.common_error_code_tips)
                                    + " : "
                                    + e.errCode
                                    + ")";
                    break;
            }
            showErrorWithCode(err, e.errCode);
        }
    }

    /**
     * Only code 100404 is acted on; it reports the socket disconnect and then shows the kick
     * dialog with that code.
     */
    private void handleNetError(int errCode) {
        String text = ResourceUtils.getString(R.string.club_net_error_and_retry);
        if (errCode == 100404) {
            getRoomMessageHandler()
                    .handleSocketDisconnect("User Clear By Socket Server");
            onKickedWithMessage(
                    text
                            + "("
                            + ResourceUtils.getString(R.string.common_error_code_tips)
                            + " : "
                            + errCode
                            + ")");
        }
    }

    /**
     * Hands the live session to the float window. The flag is set first so onDestroy does not
     * leave the room, and the float window becomes listener for both the store and the stream
     * controller. The timer is stopped but not reset, and then this screen finishes.
     */
    private void startPartySession() {
        PartyMultiChatStreamController.initialized = true;
        if (seatFragment != null) {
            seatFragment.runWithAudioPermission(null);
        }
        PartyFloatWindowController.INSTANCE.setWindow(PartyMultiChatStreamController.INSTANCE);
        PartyFloatWindowController.INSTANCE.show();
        BubbleUsageStore.INSTANCE.setListener(PartyFloatWindowController.INSTANCE);
        PartyMultiChatStreamController.INSTANCE.setEventListener(
                PartyFloatWindowController.INSTANCE);
        PartyTimingStats.timer.stop();
        getPresenter().detach();
        FragmentActivity activity = getActivity();
        if (activity instanceof PartyActivity) {
            ((PartyActivity) activity).setGuideShown(true);
        }
        finishParty();
    }

    /**
     * The dialog cannot be cancelled. Its OK button releases the store and finishes the activity,
     * and nothing is shown when activityRef or its activity is null.
     */
    public void showNotice(String content) {
        if (activityRef != null) {
            KtvBaseActivity activity = activityRef.get();
            if (activity != null) {
                AlertDialog noticeDialog =
                        DialogHelper.createDialog(
                                activity,
                                "",
                                content,
                                ResourceUtils.getString(R.string.OK),
                                (dialog, which) -> {
                                    BubbleUsageStore.INSTANCE.release();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    activity.finish();
                                });
                if (noticeDialog == null) {
                    return;
                }
                noticeDialog.setCancelable(false);
                noticeDialog.show();
            }
        }
    }

    /**
     * The stub is inflated on the first call only, since a ViewStub can be inflated once. Later
     * URLs reuse the same layout, and calls while not added are ignored.
     */
    public void showLiveWebPage(String url) {
        if (!isAdded()) {
            return;
        }
        if (webPageLayout == null) {
            webPageStub.inflate();
            webPageLayout = root.findViewById(R.id.live_web_page);
        }
        webPageLayout.loadUrl(url, getChildFragmentManager());
    }

    /**
     * Created on first use and registered as the room session's message listener. After onDestroy
     * nulls it, the next call builds and registers a new one.
     */
    private RoomMessageHandler getRoomMessageHandler() {
        if (roomMessageHandler == null) {
            roomMessageHandler = new RoomMessageHandler(getRoomSession());
            getRoomSession().setMessageListener(roomMessageHandler);
        }
        return roomMessageHandler;
    }

    private void sendHeartbeat() {
        getPresenter().heartbeat();
    }

    @Override
    public void showRechargeDialog(RoomRechargeBean rechargeBean) {
        // The recharge dialog is shown only while the context is valid and uses the child fragment
        // manager.
        if (ActivityUtils.isContextValid(getContext())) {
            RoomRechargeDialog.show(getContext(), getChildFragmentManager(), rechargeBean);
        }
    }
}
