/*
 * Shows the signed-in user's "me" tab: the avatar, name, id, user and VIP levels, the follower,
 * following and friend counts, and rows that open wallet, recharge, store, settings and other
 * pages. onViewCreated first fills the header from UserManager, then binds the count rows from
 * that cached user and asks the presenter for the profile. The presenter answers through
 * bindProfileTitles and bindUserProfile. Each time the tab becomes visible it fetches the profile
 * again and recomputes the cache size. Count changes are compared with the last counts saved in
 * UserPrefs to drive the new-count badges and a TabSwitchEvent.
 */
package com.lorrenia.voicex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.club.user.login.ClubProfileFullNameActivity
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UserIdHelper
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.ProfileTitleItemBean
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.general.event.ProfileRefreshEvent
import com.lorrenia.quasato.profile.view.ProfileTitleItemView
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.model.BlockEvent
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.UserLevelUpdateEvent
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.model.UserVipLevelUpdateEvent
import com.lorrenia.quasato.user.view.UserLevelView
import com.lorrenia.quasato.user.view.VipLevelView
import com.lorrenia.quasato.util.QuasaToUtils
import com.lorrenia.voicex.activity.VoiceXFriendsActivity
import com.lorrenia.voicex.contract.ProfileContract
import com.lorrenia.voicex.event.TabSwitchEvent
import com.lorrenia.voicex.home.ProfilePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale

/**
 * 个人页
 */
class MeTabFragment : MvpFragment<ProfileContract.Presenter, ProfileContract.View>(),
    ProfileContract.View, View.OnClickListener {

    /**
     * Views are resolved lazily through bindView, so they can only be used after onCreateView has
     * returned the inflated layout. The avatar and user-level ids come from the com.lorrenia.live
     * R class, not from this module's R.
     */
    private val ivAvatar: BadgeAvatarView by bindView(com.lorrenia.live.R.id.iv_avatar)
    private val tvUserName: TextView by bindView(R.id.tv_user_name)
    private val tvUserId: TextView by bindView(R.id.tv_user_id)
    private val ctlUser: View by bindView(R.id.ctl_me_info)
    private val ivEdit: ImageView by bindView(R.id.iv_edit_user_info)
    private val ivCopy: ImageView by bindView(R.id.iv_copy_id)
    private val ptlFans: ProfileTitleItemView by bindView(R.id.ptl_fans)
    private val ptlFollowing: ProfileTitleItemView by bindView(R.id.ptl_following)
    private val ptlFriends: ProfileTitleItemView by bindView(R.id.ptl_friends)
    private val llRecharge: View by bindView(R.id.ll_recharge)
    private val ivRechargeHotFlag: View by bindView(R.id.iv_recharge_hot_flag)
    private val llIncome: View by bindView(R.id.ll_income)
    private val llWallet: View by bindView(R.id.ll_wallet)
    private val llGift: View by bindView(R.id.ll_gift)
    private val llRoom: View by bindView(R.id.ll_my_room)
    private val rlStore: View by bindView(R.id.rl_store)
    private val rlSetting: View by bindView(R.id.rl_settings)
    private val rlFeedback: View by bindView(R.id.rl_settings_feedback)
    private val rlClearCache: View by bindView(R.id.rl_settings_clearcache)
    private val rlAbout: View by bindView(R.id.rl_about_us)
    private val tvCacheNumber: TextView by bindView(R.id.tv_settings_clearcache_num)
    private val llCopyId: View by bindView(R.id.ll_copy_user_id)
    private val rlLevel: View by bindView(R.id.rl_level)
    private val userLevel: UserLevelView by bindView(com.lorrenia.live.R.id.user_level)
    private val rlVipLevel: View by bindView(R.id.rl_vip_level)
    private val vipLevel: VipLevelView by bindView(R.id.user_vip_level)
    private val rlInvite: View by bindView(R.id.rl_invite_user)

    /**
     * Snapshot of the current user, set by refreshUserInfo. The count updaters rebind their rows
     * only while it is non-null, but the UserPrefs counts are still overwritten when it is null.
     */
    private var userModel: UserModel? = null

    /**
     * Holds the running cache-size computation so that a newer request, or onDestroyView, can
     * dispose it before it writes to tvCacheNumber.
     */
    private var cacheSizeDisposable: Disposable? = null

    override fun createPresenter() = newPresenter()

    fun newPresenter(): ProfileContract.Presenter = ProfilePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragement_me_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first. It calls refreshUserInfo, which fills userModel, and
        // loadFollowData binds the three count rows only when userModel is set.
        initView()
        loadFollowData()
        subscribeEvents()
    }

    /**
     * Each time the tab becomes visible the profile is fetched again, so bindProfileTitles and
     * bindUserProfile run again with fresh counts and links.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            presenter.loadProfile()
            // again on each return, so the row shows the size left after a clear
            loadCacheSize()
        }
    }

    /**
     * The presenter calls this with the title items. User info is re-read first so userModel is
     * current before the count updaters use it. Items with a null key are skipped, and keys other
     * than the three handled are ignored.
     */
    override fun bindProfileTitles(titles: MutableList<ProfileTitleItemBean>) {
        refreshUserInfo()
        titles.forEach {
            when (it.key ?: return@forEach) {
                "follower" -> {
                    updateFollowerCount(it)
                }
                "followee" -> {
                    updateFollowingCount(it)
                }
                "friend" -> {
                    updateFriendCount(it)
                }
            }
        }
    }

    /**
     * Click handlers are rebound on every profile load, so a tap always opens the link from the
     * latest model. The feedback row falls back to a fixed page when the model has no link. The
     * store row is shown only when a store link exists.
     */
    override fun bindUserProfile(model: UserProfileBean) {
        if (model.feedBackLink.isNullOrEmpty()) {
            rlFeedback.setOnClickListener {
                Router.openUrl(context, "https://m.feedback-site.example/feedback?showBar=1&showNavigation=true")
            }
        } else {
            rlFeedback.setOnClickListener { Router.openUrl(context, model.feedBackLink) }
        }
        llIncome.setOnClickListener { Router.openUrl(context, model.incomeLink) }
        llWallet.setOnClickListener { Router.openUrl(context, model.walletLink) }
        llGift.setOnClickListener { Router.openUrl(context, model.giftWallLink) }
        if (model.storeLink.isNullOrEmpty()) {
            rlStore.visibility = View.GONE
        } else {
            rlStore.visibility = View.VISIBLE
            rlStore.setOnClickListener { Router.openUrl(context, model.storeLink) }
        }


        // The hot flag is only ever shown here. Hiding it and clearing the preference happen in
        // the recharge branch of onClick.
        if (UserPrefs.rechargeHotFlag) {
            ivRechargeHotFlag.visibility = View.VISIBLE
        }
    }

    /**
     * One handler serves every row registered in initView and dispatches on the view id. Rows
     * wired in bindUserProfile use their own lambdas instead.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ctl_me_info -> {
                QuasaToUtils.openUserProfile(context, UserManager.UserFollowManagerInstance.currentUserId())
            }
            R.id.ptl_fans -> {
                // Opening a list clears its new-count badge. The stored last count was already
                // updated when the badge was set, so the badge stays cleared until the count grows
                // again.
                ptlFans.setNewCount(false, 0)
                QuasaToUtils.openFansList(context, UserManager.UserFollowManagerInstance.currentUserId())
            }
            R.id.ptl_following -> {
                ptlFollowing.setNewCount(false, 0)
                QuasaToUtils.openFolloweeList(context, UserManager.UserFollowManagerInstance.currentUserId())
            }
            R.id.ptl_friends -> {
                ptlFriends.setNewCount(false, 0)
                VoiceXFriendsActivity.start(context, UserManager.UserFollowManagerInstance.currentUserId())
            }
            R.id.iv_edit_user_info -> {
                // 进入编辑页
                context?.let { ClubProfileFullNameActivity.start(it, true) }
            }
            R.id.ll_copy_user_id -> {
                // 复制 userId
                copyUserId()
            }
            R.id.ll_recharge -> {
                // The first tap after the flag is shown hides it and saves false. Later
                // bindUserProfile calls therefore do not show it again.
                if (ivRechargeHotFlag.visibility == View.VISIBLE) {
                    ivRechargeHotFlag.visibility = View.GONE
                    UserPrefs.rechargeHotFlag = false

                }

                QuasaToUtils.openRecharge(context, 2)
            }
            R.id.rl_level -> {  // 去用户等级详情页
                Router.openUrl(context, UserIdHelper.levelUrl())
                AnalyticsTracker.get().logEvent("main_page", "me_level_enter", pageName, null)
            }
            R.id.rl_vip_level -> {  // 去vip等级详情页
                Router.openUrl(context, UserIdHelper.vipUrl(0))
                AnalyticsTracker.get().logEvent("main_page", "me_vip_level_enter", pageName, null)
            }
            R.id.ll_my_room -> {
                Router.openUrl(context, UserIdHelper.myRoomUrl())
                AnalyticsTracker.get().logEvent("me", "myroom", pageName, null)
            }
            R.id.rl_settings -> {
                // 设置
                QuasaToUtils.openSettings(context)
            }
            R.id.rl_settings_clearcache -> {
                // 清除缓存
                QuasaToUtils.openClearCache(context)
            }
            R.id.rl_about_us -> {
                // 关于我们
                QuasaToUtils.openAbout(context)
            }
            R.id.rl_invite_user -> {
                QuasaToUtils.openInviteFriends(context)
                AnalyticsTracker.get().logEvent("me", "invite_friend", pageName, null)
            }
        }
    }

    private fun initView() {
        // The name width is capped relative to the screen. For example, on a 1080 px wide screen
        // where 130dp is 390 px, the name is limited to 690 px.
        tvUserName.maxWidth = (DeviceUtils.getScreenWidth() - ResourceUtils.dp(130))
        refreshUserInfo()
        // initListener
        ctlUser.setOnClickListener(this)
        llRecharge.setOnClickListener(this)
        llRoom.setOnClickListener(this)
        llCopyId.setOnClickListener(this)
        ivEdit.setOnClickListener(this)
        ptlFans.setOnClickListener(this)
        ptlFollowing.setOnClickListener(this)
        ptlFriends.setOnClickListener(this)
        rlSetting.setOnClickListener(this)
        rlClearCache.setOnClickListener(this)
        rlAbout.setOnClickListener(this)
        rlLevel.setOnClickListener(this)
        rlVipLevel.setOnClickListener(this)
        rlInvite.setOnClickListener(this)

    }

    /**
     * Reads the current user from UserManager on every call. Null fields fall back to empty text
     * and level 0. The invite row needs both the preference and a network connection at the moment
     * of this call, and it is not rechecked when connectivity changes.
     */
    private fun refreshUserInfo() {
        userModel = UserManager.UserFollowManagerInstance.currentUser()
        val verifiedType = userModel?.verifiedInfo?.verifiedType
        val pendantUrl = userModel?.portraitPendantInfo?.url
        val pendantType = userModel?.portraitPendantInfo?.type
        val pendantWebpUrl = BaseUserModel.CREATOR.getPendantWebpUrl(userModel, true)
        ivAvatar.setBadgeInfo(userModel?.avatar,verifiedType, pendantUrl, pendantType,pendantWebpUrl)
        tvUserName.text = ResourceUtils.textOrEmpty(userModel?.stageName)
        tvUserId.text = ResourceUtils.getString(R.string.me_tab_id, userModel?.userID)
        userLevel.userLevel = UserManager.UserFollowManagerInstance.currentUser()?.userLevel ?: 0
        vipLevel.setVipLevel(UserManager.UserFollowManagerInstance.currentUser()?.vipLevel ?: 0)
        rlInvite.visibility = if (
            UserPrefs.isShowInviteUser && NetworkUtils.isNetworkAvailable()
        ) View.VISIBLE else View.GONE
    }

    /**
     * Binds the three rows to the cached user with their keys before any network data arrives,
     * then requests the profile. The presenter's answer later rebinds them through
     * bindProfileTitles.
     */
    private fun loadFollowData() {
        userModel?.let {
            ptlFans.bind(it, "follower")
            ptlFollowing.bind(it, "followee")
            ptlFriends.bind(it, "friend")
            ptlFans.setBackgroundRes(R.drawable.bg_follow_circle_middle_corner_white_item,false)
            ptlFollowing.setBackgroundRes(R.drawable.bg_follow_circle_middle_corner_white_item,false)
            ptlFriends.setBackgroundRes(R.drawable.bg_follow_circle_middle_corner_white_item,false)
        }
        presenter.loadProfile()
    }

    private fun copyUserId() {
        if (!UserManager.UserFollowManagerInstance.currentUserId().isNullOrEmpty()) {
            ResourceUtils.copyToClipboard(ResourceUtils.getString(R.string.personal_sid_tab), UserManager.UserFollowManagerInstance.currentUserId())
            var copiedText = ResourceUtils.getString(R.string.sid_copied)
            copiedText = String.format(copiedText, ResourceUtils.getString(R.string.personal_sid_tab))
            ToastUtils.showToast(copiedText)
        }
    }

    private fun loadCacheSize() {
        // The sum of the sizes of all regular files under the app's cache directory (the one
        // imy://clear_cache empties). An empty or missing directory gives 0, shown as "0.00M".
        val dir = context?.cacheDir ?: return
        // Disposing the previous request first means only the latest computation can set the text
        // when visibility toggles quickly.
        cacheSizeDisposable?.dispose()
        cacheSizeDisposable = Observable.fromCallable {
            // Byte totals are converted to megabytes with two decimals. For example, 3,670,016
            // bytes / 1024 / 1024 = 3.5, shown as "3.50M". Locale.US keeps a dot as the decimal
            // separator whatever the device locale.
            dir.walkTopDown()
                .filter { it.isFile }
                .map { it.length() }
                .sum()
        }
            .map { size -> String.format(Locale.US, "%.2fM", size / 1024f / 1024f) }
            .compose(AsyncSchedulers.mainThread())
            .subscribe {
                tvCacheNumber.text = it
            }
    }

    /**
     * The badge shows growth since the last stored count. For example, with a stored count of 10
     * and allNum 13, it posts TabSwitchEvent(true) and shows 3 new. Equal or lower counts clear
     * the badge. The stored count is then overwritten with allNum, so the same growth is reported
     * only once.
     */
    private fun updateFollowerCount(it: ProfileTitleItemBean) {
        userModel?.let { model ->
            ptlFans.bind(it, model)
            if (it.allNum > UserPrefs.lastFansCount) {
                EventBus.getDefault().post(TabSwitchEvent(true))
                ptlFans.setNewCount(true, it.allNum - UserPrefs.lastFansCount)
            } else {
                ptlFans.setNewCount(false, 0)
            }
        }
        UserPrefs.lastFansCount = it.allNum
    }

    /**
     * The following row has no new-count badge; only its stored count is refreshed.
     */
    private fun updateFollowingCount(it: ProfileTitleItemBean) {
        userModel?.let { model ->
            ptlFollowing.bind(it, model)
        }
        UserPrefs.lastFolloweeCount = it.allNum
    }

    /**
     * Uses the same rule as updateFollowerCount, compared against lastFriendsCount. For example, a
     * stored count of 4 and allNum 4 clears the badge and posts nothing.
     */
    private fun updateFriendCount(it: ProfileTitleItemBean) {
        userModel?.let { model ->
            ptlFriends.bind(it, model)
            if (it.allNum > UserPrefs.lastFriendsCount) { // 刷新红点
                EventBus.getDefault().post(TabSwitchEvent(true))
                ptlFriends.setNewCount(true, it.allNum - UserPrefs.lastFriendsCount)
            } else {
                ptlFriends.setNewCount(false, 0)
            }
        }
        UserPrefs.lastFriendsCount = it.allNum
    }

    private fun subscribeEvents() {
        // Every subscription is handed to addDisposable from the base class. A profile refresh
        // only re-reads the local user, while follow and block events trigger a full reload
        // through the presenter.
        EventBus.getDefault()
            .observe(ProfileRefreshEvent::class.java)
            .compose(AsyncSchedulers.mainThread())
            .subscribe {
                refreshUserInfo()
            }
            .apply {
                addDisposable(this)
            }
        EventBus.getDefault()
            .observe(FollowEvent::class.java)
            .compose(AsyncSchedulers.mainThread())
            .subscribe {
                presenter.loadProfile()
            }
            .apply {
                addDisposable(this)
            }
        //拉黑
        EventBus.getDefault().observe(BlockEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                presenter.loadProfile()
            }.apply {
                addDisposable(this)
            }
        //local update user level
        EventBus.getDefault().observe(UserLevelUpdateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Level events re-read only the level from the current user instead of refreshing
                // the whole header.
                userLevel.userLevel = UserManager.UserFollowManagerInstance.currentUser()?.userLevel ?: 0
            }.apply {
                addDisposable(this)
            }
        EventBus.getDefault().observe(UserVipLevelUpdateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                vipLevel.setVipLevel(UserManager.UserFollowManagerInstance.currentUser()?.vipLevel ?: 0)
            }.apply {
                addDisposable(this)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the cache-size request is disposed here. The event subscriptions were handed to
        // addDisposable in subscribeEvents.
        cacheSizeDisposable?.dispose()

    }

}
