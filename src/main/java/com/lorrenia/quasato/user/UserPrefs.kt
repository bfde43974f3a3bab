/*
 * Keeps per-user settings and flags in an Android SharedPreferences file chosen by the current
 * user id, and exposes most of them as delegated properties. The id itself lives in the app-wide
 * AppSettings preferences. Assigning currentUserId commits the new id and calls reloadPreferences,
 * which points the shared preferences field at that user's file. Each PrefValue delegate reads
 * that field on every access, so after a switch all PrefValue properties read and write the new
 * user's file. The logged-in and inviting user models are stored as Gson JSON strings and decoded
 * on read; keyed helpers build preference names from a family id, button type or rank name.
 */
package com.lorrenia.quasato.user

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.cache.BasePref
import com.lorrenia.framework.cache.settings.AppPrefValue
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.date.DateFormatType
import com.lorrenia.framework.utils.date.DateUtils
import com.lorrenia.quasato.user.model.UserModel

/**
 * Members initialize in source order: every delegate below is constructed before the init block
 * runs. Delegate arguments such as System.currentTimeMillis() defaults or the date inside a key
 * are evaluated once, at object initialization, not on each access.
 */
object UserPrefs {
    private const val KEY_ALBUM_PHOTOS_NUM = "key_album_photos_num"
    /**
     * Set to true on the first read attempt even when decoding fails, so userJson is decoded at
     * most once until the setter assigns a new model.
     */
    private var userModelLoaded: Boolean = false
    private var userModelCache: UserModel? = null
    /**
     * Both invite-by methods write this field, but getInviteByUserModel re-decodes the JSON on
     * every call instead of returning it.
     */
    private var inviteByUserModelCache: UserModel? = null
    /**
     * Stays null until reloadPreferences runs. While it is null, the keyed helpers below return
     * their fallback value or do nothing.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Combined with userKeyPrefix to name the file used when no user id is stored.
     */
    private var defaultUserName = "default_user"
    private var userKeyPrefix = "user_"

    /**
     * Read from and written to the app-wide AppSettings preferences, not the per-user file,
     * because it decides which per-user file is open.
     */
    var currentUserId: String?
        get() = AppSettings.preferences.getString("key_current_user_id", null)
        set(value) {
            // commit() writes synchronously, so the id is persisted before the reload below reads
            // it back through the getter.
            AppSettings.preferences.edit().putString("key_current_user_id", value).commit()
            // Without this reload, the delegated properties would keep using the previous user's
            // file.
            reloadPreferences()
        }

    /**
     * Keys are scoped to the current user's file, so the same key under two user ids holds two
     * independent values.
     */
    var oauthToken: String by PrefValue("oauthToken", "")
    var oauthSecret: String by PrefValue("oauthSecret", "")
    var userCreateOn: Long by PrefValue("userCreateOn", 0L)
    var hasShowTrendGuide: Boolean by PrefValue("key_show_trend_guide", false)
    var hasShowOldUserGuide: Boolean by PrefValue("key_show_old_user_guide", false)
    var hasShowPhotoTabGuide: Boolean by PrefValue("key_show_photo_tab_guide", false)
    var hasPlayDetailButtonClick: Boolean by PrefValue("key_click_play_detail_gift_button", false)
    var hasPlayDetailGiftGuide: Boolean by PrefValue("key_show_play_detail_gift_guide", false)
    var imToken: String by PrefValue("im_token", "")
    var giftGuideTime by PrefValue("key_gift_guide_show_time", 0L)
    var giftGuideCount by PrefValue("key_gift_guide_show_count", 0)
    var playDetailShareBubbleTipCount by PrefValue("key_play_detail_share_tip_count", 0)
    var playDetailShareBubbleTipTime by PrefValue("key_play_detail_share_tip_time", 0L)
    var isNeedShowShareDot: Boolean by PrefValue("key_show_share_dialog_dot", true)
    var isNeedShowPlayDetailShareDot: Boolean by PrefValue("key_show_play_detail_share_dot", true)
    var accountType: Int by PrefValue("account_type", 0)
    var registerDeviceTime by PrefValue("register_device_time", -1L)
    var miTokenRegisteredTime by PrefValue("mi_push_last_success_time", 0L)
    var isDeepLinkLoginUser by PrefValue("deep_link_login_user", false)
    var userLastShowCheckInDialogTime by PrefValue("user_last_show_check_in_dialog_time", 0L)
    var userLastEnterCheckInActTime by PrefValue("user_last_enter_check_in_act_time", 0L)
    var userLastCheckInTime by PrefValue("user_last_check_in_time", 0L)
    var userLastShowVerifyDialogTime: Long by PrefValue("user_last_show_verify_dialog_time", 0L)
    var userVerifyCount: Int by PrefValue("user_verify_count", 0)
    var userShowPurchaseVipDialog: Boolean by PrefValue("user_show_purchase_vip_dialog", false)
    var userShowLevelUpDialog: Boolean by PrefValue("user_show_level_up_dialog", false)
    var userLastShowLevelUpTime by PrefValue("user_last_show_level_up_time", 0L)
    var userShowVipPromotionCount: Int by PrefValue("user_show_promotion_count", 0)
    var isNeedShowLangSelector: Boolean by PrefValue("user_show_lang_selector", false)
    var lastCloseFamilyGuideTime: Long by PrefValue("lastCloseFamilyGuideTime", 0L)
    var isNeedShowMyVocalDots: Boolean by PrefValue("key_show_my_vocal_dots", false)
    /**
     * Defaults to the text of an empty JSON object rather than an empty string.
     */
    var pushShowTimes: String by PrefValue("push_show_times", "{}")
    var lastPullFamilyGuideTime: Long by PrefValue("last_pull_family_guide_time", 0L)
    var joinFamilyGuideShowTimes: Int by PrefValue("join_family_guide_show_times", 0)
    var lastShowJoinFamilyGuideTime: Long by PrefValue("last_show_join_family_guide_time", 0L)
    /**
     * Uses AppPrefValue rather than PrefValue, so it does not go through the per-user preferences
     * field that PrefValue returns.
     */
    var albumPhotoNum by AppPrefValue(KEY_ALBUM_PHOTOS_NUM, 0)
    var albumMovieUrl by PrefValue("key_album_movie_url", "")
    var albumMovieSmallUrl by PrefValue("key_album_movie_small_url", "")
    var abTestConfig: String by PrefValue("ab_test_config", "")
    var firstLaunchTab: String by PrefValue("user_first_launch_tab", "")
    var familyAlbumGuideHasShow: Boolean by PrefValue("faimly_album_guide_has_show", false)
    var lastSessionStayLevelOneTab: String by PrefValue("user_last_session_stay_level_one_tab", "")
    var lastSessionStayLevelTwoTab: String by PrefValue("user_last_session_stay_level_two_tab", "")
    var isShared: Boolean by PrefValue("user_is_shared", false)
    /**
     * Private backing store for userModel; an empty string means no model is saved.
     */
    private var userJson: String by PrefValue("key_user_info_json", "")
    private var inviteByUserJson: String by PrefValue("key_user_info_json_invite_by", "")
    var fromVipChargeFirstGoParty by PrefValue("charge_first_go_party", true)
    var fromVipChargeFirstGoLive by PrefValue("charge_first_go_live", true)
    var lastPushTurnDialogTime: Long by PrefValue("last_push_turn_dialog_time", 0L)
    var pushTurnDialogCount: Int by PrefValue("push_turn_dialog_count", 0)
    var lastPushTurnTipTime: Long by PrefValue("last_push_turn_tip_time", 0L)
    var pushTurnTipCount: Int by PrefValue("push_turn_tip_count", 0)
    var pushTurnTipCloseTime: Long by PrefValue("push_turn_close_time", 0L)
    var hasClickFamilyTitleRedDot: Boolean by PrefValue("has_click_family_title_red", false)
    var lastFamilyGuideDialogShowTime: Long by PrefValue("last_family_guide_dialog_show_time", 0L)
    var lastFailedJobId: Int by PrefValue("last_job_id", -1)
    var countryOfLoc: String by PrefValue("country_of_loc", "")
    var canChangeCountry: Boolean by PrefValue("change_country", true)
    var countryCode by PrefValue("country_code", "")
    var horseInfoData: String by PrefValue("horse_info_data", "")
    var horseUserData: String by PrefValue("horse_user_data", "")
    var profileAnimInfoData: String by PrefValue("profile_anim_info_data", "")
    var liveCount by PrefValue("liveCount", 0)
    var gpsGuideCount by PrefValue("gps_guide_count", 0)
    var gpsLastShowTime by PrefValue("gps_last_show", 0L)

    /**
     * Opens the file for whichever user id is stored at startup, so PrefValue reads have a file
     * once initialization finishes.
     */
    init {
        reloadPreferences()
    }

    var userModel: UserModel?
    get() {
        // After the first attempt, return the cached model, which may be null, without touching
        // preferences. Switching users does not reset this cache; only the setter replaces it.
        if (userModelLoaded) {
            return userModelCache
        } else {
            // The flag is set before decoding, so a malformed JSON string is not parsed again on
            // later reads.
            userModelLoaded = true
        }

        return try {
            val json = userJson
            // An empty string means no user is stored, so it yields null without calling Gson.
            userModelCache = if (json.isEmpty()) null else Gsons.defaultGson().fromJson(json, UserModel::class.java)
            userModelCache
        } catch (e: Exception) {
            // On a decode failure the cache is left null and null is returned; later reads then
            // return null from the cache.
            e.printStackTrace(); userModelCache = null; null
        }
    }
    set(value) {
        try {
            // The cache and flag are updated before serialization, so if toJson throws, reads
            // return the new value while the stored JSON keeps the old one.
            userModelCache = value
            userModelLoaded = true
            // Assigning null stores an empty string, which the getter later maps back to null.
            userJson = if (value == null) "" else Gsons.defaultGson().toJson(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var rewardGuideAfterLoginShowTime by PrefValue("rewardGuideAfterLoginShowTime", 0L)
    var rewardGuideAfterLoginInviteShowTimes by PrefValue("rewardGuideAfterLoginInviteShowTimes", 0L)
    var rewardGuideAfterLoginCurrentPosition by PrefValue("rewardGuideAfterLoginCurrentPosition", 0)
    var rewardGuideAfterLogintTodayShowTimes by PrefValue("rewardGuideAfterLogintodayShowTimes", 0)
    // 排行榜的红点
    var showProfileRankRedDot by PrefValue("key_show_profile_rank_red_dot", true)
    var hasClickGiftsItem by PrefValue("key_has_click_gifts_item", false)
    var profileRankLastNum by PrefValue("key_profile_rank_last_num", 0)
    //进入日常任务的时间
    var lastEnterDailyTask by PrefValue("last_enter_daily_task", 0L)
    /**
     * The default is the time the object was initialized, computed once, not the time of the read.
     */
    var profileRankNumLastRequestTime by PrefValue("profile_rank_num_last_request_time", System.currentTimeMillis())
    /**
     * One boolean per name, stored under the shared prefix plus the name. The result is false both
     * when the key is absent and when no preferences file is loaded.
     */
    fun isProfileRankRequested(name: String): Boolean {
        return getUserPreferences()?.getBoolean("profile_rank_num_last_request_time_$name", false) ?: false
    }
    fun setProfileRankRequested(name: String) {
        // Without a loaded preferences file, nothing is written and the call returns.
        val prefs = getUserPreferences()?.edit() ?: return
        prefs.putBoolean("profile_rank_num_last_request_time_$name", true).apply()
    }
    var partyRefreshHotTime by PrefValue("party_refresh_hot_time", System.currentTimeMillis())
    var partyRefreshMultiGuestTime by PrefValue("party_refresh_multi_guest_time", System.currentTimeMillis())
    var partyRefreshCollabTime by PrefValue("party_refresh_collab_time", System.currentTimeMillis())
    var partyRefreshQueueTime by PrefValue("party_refresh_queue_time", System.currentTimeMillis())
    var partyRefreshFriendTime by PrefValue("party_refresh_friend_time", System.currentTimeMillis())
    var categoryStatus: Boolean by PrefValue("key_category_status", false)
    var trendDefaultTabId by PrefValue("trend_tab_index", 2)
    var trendLangOpen by PrefValue("trend_lang_open", false)
    var needShowNuxLangPage by PrefValue("nux_language_open", false)
    var isEighteenPlusSwitchVisible by PrefValue("eighteen_plus_content_visible", false)

    var isNvUser by PrefValue("user_is_nv", false)
    var isShowExhibitTip by PrefValue("is_show_exhibit_tip", true)
    var supportDownloading: Boolean by PrefValue("support_downloading", false)
    var isVisidtorHide by PrefValue("isVisitorHide", false)
    var showNotificationSettingItem by PrefValue("setting_notification_item", false)
    var autoPlayType by PrefValue("auto_play_type", 2)
    var hasShowFollowLoginGuide: Boolean by PrefValue("key_show_follow_login_guide", false)
    var contentLanguageEqApp by PrefValue("app_language_mode", true)
    var feedCardType by PrefValue("feed_card_type", 0)
    var contentConfigJson by PrefValue("key_content_config_json", "")
    var trendPopularShowAdultNotifyCount by PrefValue("trend_popular_show_adult_notify_count", 0)
    var trendPopularShowAdultNotifyStamp by PrefValue("trend_popular_show_adult_notify_stamp", 0L)
    var startMainActivityCount by PrefValue("key_start_main_activity_count", 0L)
    var latestAtUserList by PrefValue("key_latest_at_user_list", "")
    var isShowVocalFeature by PrefValue("show_sing_vocal_entry", false)
    var defaultProvinceCode by PrefValue("default_province_code", "")
    var provinceCode by PrefValue("province_code", "")
    var lastCheckInTime by PrefValue("lastCheckInTime", 0L)
    var isNeedFoldCheckInCard by PrefValue("isNeedFoldCheckInCard", true)
    var isShowCheckInDialog by AppPrefValue("isShowCheckInDialog", false)
    var otherAutoRefresh by AppPrefValue("otherAutoRefresh", false)
    var inProvinceList by PrefValue("in_province_list", "[]")
    var singMode by PrefValue("sing_mode", 0)
    var isOpenNewCoverNotify by PrefValue("is_open_new_cover_notify", false)
    var isOpenOnlineNotify by PrefValue("is_open_online_notify", false)
    var isOpenIntiveNotify by PrefValue("is_open_intive_notify", false)
    var isOpenPopularNotify by PrefValue("is_open_popular_notify", false)
    var isOpenNightNotAt by PrefValue("is_open_night_not_at", false)
    var lastRegisterRewardGuideShowTime by PrefValue("last_register_reward_guide_show_time", 0L)
    var isPlayerFloatingWindowDefaultOpen by PrefValue("is_player_floating_window_default_open", false)
    var enableExplore by PrefValue("is_explore_open", false)
    var hasSayHiGuideShowed by PrefValue("has_say_hi_guide_show", false)
    var floatViewExpandGuide by PrefValue("float_view_expand_guide", 0L)
    var familyMomentSortMode by PrefValue("family_moment_sort_mode", -1)
    var familyMomentDefaultSelf by PrefValue("family_feed_default_self", 0)
    var familyMomentDefaultOther by PrefValue("family_feed_default_other", 0)
    var purseMissionRegister by PrefValue("purse_mission_register", 0)
    var purseRegisterTime by PrefValue("purse_mission_register_time", 0L)
    var purseMissionPush by PrefValue("purse_mission_push", 0)
    var purseMissionSing by PrefValue("purse_mission_sing", 0)
    var purseMissionWatch by PrefValue("purse_mission_watch", 0)
    var purseMissionShare by PrefValue("purse_mission_share", 0)
    var purseMissionListen1 by PrefValue("purse_mission_listen_1", 0L)
    var purseMissionListen3 by PrefValue("purse_mission_listen_3", 0L)
    var purseMissionListen10 by PrefValue("purse_mission_listen_10", 0L)
    var purseMissionListen20 by PrefValue("purse_mission_listen_20", 0L)
    var purseMissionLevelUp3 by PrefValue("purse_mission_level_up_3", 0)
    var purseMissionLevelUp10 by PrefValue("purse_mission_level_up_10", 0)
    var purseMissionLevelUp20 by PrefValue("purse_mission_level_up_20", 0)
    var purseMissionKtv by PrefValue("purse_mission_ktv", 0)
    var purseMissionComment by PrefValue("purse_mission_comment", 0)
    var purseMissionInviteLastRefreshTime by PrefValue("purse_mission_invite_last_refresh_time", 0L)
    /**
     * The date is formatted once when the object initializes, so this property keeps using that
     * day's key for the rest of the process, even after the date changes.
     */
    var purseMissionListenDuration by PrefValue("purse_mission_listen_duration_${DateUtils.format(System.currentTimeMillis(), DateFormatType.YYYYMMDD)}", "")
    var purseMissionPushTaskClicked by PrefValue("purse_mission_push_task_clicked", false)
    var gatewayToken by PrefValue("gateway_token", "")
    var isShowVipTrial by PrefValue("show_vip_trial_page", false)
    var shouldShowFamilyPrivilege by PrefValue("is_show_family_privilege", true)
    var canSetProfileAnim by PrefValue("can_set_profile_anim", false)
    var isSelfShowProfileAnim by PrefValue("is_self_show_profile_anim", false)
    var isOtherShowProfileAnim by PrefValue("is_other_show_profile_anim", false)
    var lastUserRankCloseFamilyRecommend by PrefValue("last_user_rank_close_family_recommend", 0L)

    /**
     * 上次上报累计听歌时间算过的听歌时间
     */
    var lastListenTime by PrefValue("lastListenTime", 0L)

    var userEmail by PrefValue("userEmail", "")
    var todayAllListenTime by PrefValue("todayAllListenTime", 0)
    var isTodayReportListenTime by PrefValue("isTodayReportListenTime", false)
    var ktvMultiVoiceSingLyricUnfold by PrefValue("ktv_multi_voice_sing_lyric_unfold", true)

    var ktvMultiTurntableJoinNeverConfirm by PrefValue("ktv_multi_turntable_join_never_confirm", false)

    var recordScoreGradeLimit by PrefValue("recorder_score_grade_limit", "")
    var recordDurationLimit by PrefValue("recorder_duration_time_limit", "")
    var userRechargeChannel by PrefValue("user_recharge_channel", "")
    var shortcutMessageEnable by PrefValue("shortcut_message_enable", false)

    var lastInviteText by PrefValue("last_invite_text", "")
    var lastInviteFamilyStatus by PrefValue("lastInviteFamilyStatus", true)
    var lastInviteFansStatus by PrefValue("lastInviteFansStatus", false)
    var userFirstEnterRecordPreview by PrefValue("new_user_first_enter_post", true) // 新用户是否第一次进入录制
    var userFirstPostRecord by PrefValue("new_user_first_click_post", true) // 新用户是否第一次点击发布
    var userHasCheckFisrtPostReward by PrefValue("new_user_has_check_first_post_reward", false) // 新用户是否已经checked第一次点击发布
    var lastShowVipExpireTip by PrefValue("show_vip_expire_last_time", 0L) // vip过期提示
    var disPreloadLyric by PrefValue("disable_preload_lyric", false)
    var lastFansCount by PrefValue("user_last_fans_count", 0) // 上次登录时的粉丝数
    var lastFolloweeCount by PrefValue("user_last_followee_count", 0) // 上次登录时的 关注数
    var lastFriendsCount by PrefValue("user_last_friends_count", 0) // 上次登录时的 好友数
    var lastHideMainLevelEnterTime by PrefValue("last_hide_main_level_enter_time", 0L)

    var rechargeHotFlag by PrefValue("recharge_hot_flag", true) // 标记充值中心列表加热点的tips

    var showVipLevelMsgCache by AppPrefValue("show_vip_level_msg_cache", "[]")

    var inviteLink by PrefValue("invite_link", "") // 当前用户的邀请链接
    var isShowInviteUser by PrefValue("show_invite_user", false) // 标记过期的用户提示跳转邀请
    var lastTurntableGold by PrefValue("last_turntable_gold", 0) // 上次派发的金币数
    var lastTurntablePeople by PrefValue("last_turntable_people", 0) // 上次派发的人数
    var isLastTurntableJoin by PrefValue("last_turntable_join", true) // 上次派发是否加入

    // Each user has an own preferences file; without a logged-in user a default file is used.
    fun reloadPreferences() {
        // Locking on the class object serializes concurrent reloads, so two threads switching
        // users do not interleave the id read and the field assignment.
        synchronized(UserPrefs::class.java) {
            val currentUserId = currentUserId
            // Null, empty and whitespace-only ids all fall back to the default name.
            val usrName = if (currentUserId.isNullOrBlank()) {
                defaultUserName
            } else {
                currentUserId
            }
            // Example: id "42" gives "user_42"; a null or blank id gives "user_default_user".
            val prefName = "$userKeyPrefix$usrName"
            val context = UserManager.context
            // MODE_PRIVATE keeps the file readable only by this app.
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        }
    }

    fun getUserPreferences(): SharedPreferences? {
        return preferences
    }

    /**
     * Only the value 1 counts as enabled; the default 0 and any other stored value return false.
     */
    fun isSingModeEnabled(): Boolean {
        return singMode == 1
    }

    fun getInviteByUserModel(): UserModel? {

        // Decodes the stored JSON on every call. An empty string or a parse failure yields null,
        // and the cache field is overwritten with that result.
        inviteByUserModelCache = try {
            val json = inviteByUserJson
            if (json.isEmpty()) null else Gsons.defaultGson().fromJson(json, UserModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        return inviteByUserModelCache
    }

    fun setInviteByUserModel(value: UserModel?) {
        try {
            inviteByUserModelCache = value
            // A null model is stored as an empty string. If toJson throws, the cache already holds
            // the new value while the stored JSON is unchanged.
            inviteByUserJson = if (value == null) "" else Gsons.defaultGson().toJson(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isChatPopShow(familyId: String): Boolean {
        // The defaults differ: a loaded file with no key for this family gives true, but no loaded
        // file at all gives false.
        return getUserPreferences()?.getBoolean("is_show_chat_pop_$familyId", true) ?: false
    }

    fun disableShowChatPop(familyId: String) {
        // Stores false per family id. apply() updates memory at once and writes to disk
        // asynchronously.
        val prefs = getUserPreferences()?.edit() ?: return
        prefs.putBoolean("is_show_chat_pop_$familyId", false).apply()
    }

    /**
     * The key combines the button type with a fixed prefix, so each type is tracked separately.
     * The result is false when unclicked or when no file is loaded.
     */
    fun isFamilyClickButton(buttonType: String) = getUserPreferences()?.getBoolean("is_click_family_button_$buttonType", false) ?: false
    fun setFamilyClickedButton(buttonType: String) {
        val prefs = getUserPreferences()?.edit() ?: return
        prefs.putBoolean("is_click_family_button_$buttonType", true).apply()
    }

    /**
     * For the user's own moments, an explicit sort mode wins over the stored default. Other users'
     * moments always use familyMomentDefaultOther.
     */
    fun getFamilyMomentDefault(mine:Boolean):Int{
        return if (mine){
            // -1 means no sort mode is stored. Example: with mode -1 and default self 3, this
            // returns 3; with mode 1, it returns 1.
            if (familyMomentSortMode == -1) familyMomentDefaultSelf else familyMomentSortMode
        }else{
            familyMomentDefaultOther
        }
    }
    /**
     * The delegate looks up UserPrefs.preferences on each call instead of capturing it, so
     * properties follow whichever user file reloadPreferences last opened.
     */
    class PrefValue<T>(key: String, def: T) : BasePref<T>(key, def) {
        override fun getSharedPreferences(): SharedPreferences? {
            return UserPrefs.preferences
        }
    }
}
