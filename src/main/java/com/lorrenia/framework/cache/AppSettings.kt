/*
 * Keeps the app's persisted settings in one SharedPreferences instance and exposes them as
 * ordinary Kotlin properties. Each var is delegated to a PrefValue built from a string key and a
 * default value. Through its overridden prefs getter, each delegate gets the same instance from
 * the lazily resolved sharedPreferences. That instance comes from HwApplicationLike.agent the
 * first time it is asked for. effectiveLanguage and effectiveCountry put a device-locale fallback
 * over the user's stored choices, and Store writes booleans under raw keys that have no property
 * of their own.
 */
package com.lorrenia.framework.cache

import android.content.SharedPreferences
import java.util.Locale

/**
 * As a Kotlin object this is created once per process, on first access. All the delegates below
 * are constructed at that moment in declaration order, so a value used to build a delegate must be
 * declared above it.
 */
object AppSettings {

    /**
     * Constructed eagerly during object initialization, unlike the SharedPreferences instance,
     * which waits for its first use.
     */
    val prefsProvider = PrefsProvider()

    /**
     * lazy in its default synchronized mode runs prefsOf at most once, even when several threads
     * reach a setting together, and every later access returns that same instance. If prefsOf
     * throws, nothing is cached and the next access tries again.
     */
    private val prefsLazy = lazy { HwApplicationLike.agent.prefsOf(AppSettings::class.java) }
    /**
     * Every member and delegate reads the file through this one getter, so the first read of any
     * setting is what forces the lazy lookup.
     */
    private val sharedPreferences: SharedPreferences
        get() = prefsLazy.value

    //如果你就想要拿一下这个prefs,用这个方法，不想用prefsLazy
    val preferences
        get() = sharedPreferences

    /**
     * The internal constructor lets code outside this module read and assign the properties but
     * not bind new keys to this file. When T is not written out it is inferred from the default:
     * PrefValue("a", 0L) is Long, PrefValue("a", 0) is Int and PrefValue("a", "") is String.
     * Changing a default literal's type therefore changes the property's type for every caller.
     */
    class PrefValue<T> internal constructor(
        key: String,
        defValue: T
    ) : BasePref<T>(key, defValue) {
        /**
         * This is a getter rather than a stored reference, so the instance is fetched through
         * prefsLazy at the moment a value is used, not captured when the delegate is built.
         */
        override val prefs: SharedPreferences get() = sharedPreferences

    }

    /**
     * 启动次数
     */
    var startAppCount: Long by PrefValue("key_start_app_count", 0L)

    /**
     * Renaming a property is harmless, but the string passed to PrefValue is what the value is
     * keyed by. Editing that string makes reads fall back to the default, and whatever was saved
     * under the old key is left in place.
     */
    var appVersionCode: Int by PrefValue("app_version_code", 0)

    var deviceId: String by PrefValue("device_id", "")


    /**
     * The token and its sent flag are two independent keys, so storing a new gcmToken does not
     * reset sendToken; a caller that needs the token sent again must clear the flag itself.
     */
    var gcmToken: String by PrefValue("gcm_token", "")

    var sendToken: Boolean by PrefValue("send_token", false)

    var isPhoneFirstMccDevice: Boolean by PrefValue("phone_first_mcc_device", false)  //判断是否是第一次按照mcc的规则显示手机登录

    var miPushToken: String by PrefValue("mi_push_token", "")
    /**
     * This flag is separate from miPushToken in the same way, so assigning a new token leaves this
     * flag unchanged.
     */
    var miSendToken: Boolean by PrefValue("mi_send_token", false)

    var installReferrer: String by PrefValue("install_referrer", "")
    /**
     * A debug override; an empty string is the stored "not set" state.
     */
    var debugCountryCode: String by PrefValue("DEBUG_COUNTRY_CODE", "")

    //调试用的版本名
    var debugVersionName by PrefValue("debug_version_name", "")

    //缓存Deeplink第三方渠道广告神马的
    var cachedDeeplink by PrefValue("cachedDeeplink", "")

    /**
     * The latest* values are separate keys written one assignment at a time. A reader running
     * between two assignments can see a mix of the previous account's and the new account's
     * values.
     */
    var latestUserId by PrefValue("latest_user_id", "")
    var latestUserAvatar by PrefValue("latest_user_avatar", "")
    var latestUsername by PrefValue("latest_username", "")
    /**
     * The default 0 makes this property an Int, unlike the String-typed latest* properties around
     * it.
     */
    var latestAccountType by PrefValue("latest_account_type", 0)

    var latestAccessToken by PrefValue("latest_access_token", "")

    //get confirm_format from settings
    var createFamilyConfirmStr by PrefValue("create_family_confirm_str", "")
    /**
     * 未读消息最后一次检查的时间
     */
    var notifyCheckLastShowTime by PrefValue("isNotifyCheckShown", 0L)
    var latestOauthTokenSecret by PrefValue("latest_oauth_token_secret", "")

    /**
     * The explicit String? type parameter lets callers assign null, while the default is the text
     * of an empty JSON array rather than an empty string.
     */
    var pushConfig: String? by PrefValue<String?>("push_config", "[]")
    /**
     * This is also nullable, but its default is an empty string rather than "[]", so callers
     * parsing it must handle empty text.
     */
    var logRemoteConfig: String? by PrefValue<String?>("log_remote_config", "")


    //上传地理位置信息的时间
    private var locationUploadTimeKey = "location_upload_time"
    /**
     * locationUploadTimeKey is read only once, when this delegate is built at object
     * initialization. Assigning the private var later would not move this property to another key.
     */
    var lastLocationUploadTime by PrefValue(locationUploadTimeKey, 0L)


    //调试信息
    var testUrl: String by PrefValue("TEST_URL", "")
    var testDomain: String by PrefValue("TEST_DOMAIN", "")
    var testTTTAppId: String by PrefValue("TEST_TTT_APP_ID", "")
    /**
     * A Boolean flag that defaults to false, so a fresh install reads as not being in the test
     * environment until something assigns true.
     */
    var isTestEnv: Boolean by PrefValue("IS_TEST_ENV", false)

    var eventTrackDebug: Boolean by PrefValue("EVENT_TRACK_DEBUG", false)

    //跳过每日签到
    var skipDailyCheckIn: Boolean by PrefValue("skipDailyCheckIn", false)
    /**
     * This one defaults to true, unlike most flags here, so a fresh install reads it as enabled
     * before anything is written.
     */
    var serverSms: Boolean by PrefValue("server_sms", true)

    var phoneInputNotice by PrefValue("phoneInputNotice", "")
    var accountKitPhoneMessage by PrefValue("account_kit_phone_message", "")

    var eventTestTrackUrl by PrefValue("TEST_EVENT_URL", "")

    var buglyDebug: Boolean by PrefValue("BUGLY_DEBUG", false)

    var debugTrendFeedOpen: Boolean by PrefValue("debugTrendFeedOpen", false)
    /**
     * The default -1 makes this an Int, and -1 is what a read returns before anything is stored.
     */
    var debugTrendFeedImage: Int by PrefValue("debugTrendFeedImage", -1)

    //调试首页预加载是否命中
    var debugPageToastOpen: Boolean by PrefValue("debugPageToastOpen", false)


    //是否开启Google内购日志
    var googlePurchaseDorp: Boolean by PrefValue("GOOGLE_PURCHASE_DROP", false)

    var webJsEnable: Boolean by PrefValue("WEB_JS_ENABLE", false)
    var showAllWays: Boolean by PrefValue("showAllWays", false)
    /**
     * The type is inferred as Boolean from the false default, since no type is written.
     */
    var isSupportLineLogin by PrefValue("isSupportLineLogin", false)

    //多人房间跳麦
    var multiRoomKickEnable by PrefValue("MULTI_ROOM_KICK_ENABLE", false)

    //使用Zorro测试环境
    var zorroSDKTestEnvEnable by PrefValue("ZORRO_SDK_TEST_ENV_ENABLE", false)

    //多人房间礼物的包场权益
    var multiRoomSeatOptimizedEnable by PrefValue("MULTI_ROOM_SEAT_OPTIMIZED_ENABLE", false)

    //是否使用系统的重采样方法
    var resampleSysEnable by PrefValue("RESAMPLE_SYS_ENABLE", false)

    //是否使用服务端下发的采样率
    var useServerSampleRateEnable by PrefValue("USE_SERVER_SAMPLE_ENABLE", true)

    //启用leakCanary
    var leakCanary by PrefValue("LEAK_CANARY", false)
    var preloadTest by PrefValue("PRE_LOAD", false)

    //显示开发环境的标识
    var developmentEnable by PrefValue("DEVELOPMENT_ENABLE", false)

    var quicDebugEnable by PrefValue("QUIC_DEBUG_ENABLE", false)
    /**
     * An empty string here is the unset state; it is not read by effectiveLanguage, which uses
     * selectLanguageCode instead.
     */
    var contentLanguageCode by PrefValue("content_language_code", "")

    //后台已经支持多语言
    var isSupportMultiple by PrefValue("is_support_multiple", false)

    //用户自定义的语言code
    var selectLanguageCode by PrefValue("language_code", "")

    //VIP订阅信息是否已经同步到服务器
    var vipSubscribeSyncState by PrefValue("vip_subscribe_sync", true)

    //用户自定义的国家code
    var selectCountryCode by PrefValue("county_code", "")

    /**
     * The default is true, so a read before any assignment reports this as the first use; a caller
     * must write false once it has acted.
     */
    var isFirstUseDeeplinkBoot by PrefValue("key_is_first_use_deeplink_boot", true)

    //KTV混音调试
    var ktvOptTest by PrefValue("ktv_opt_test", false)

    //KTV直播演唱环节混音过程
    var liveStreamTypeDebug by PrefValue("live_stream_type_debug", false)

    //切换播放器显示清晰度
    var playerShowResolution by PrefValue("player_show_resolution", false)

    //KTV K歌pcm文件保存
    var vocalPCMSaveDebug by PrefValue("vocal_pcm_save", false)

    //观众上房间忽略锁房间
    var ignoreRoomLock by PrefValue("ignore_room_lock", false)

    /**
     * The property name and its key string differ; the key string is what the value is stored
     * under, so keep it as is.
     */
    var firstSelectCountryCode by PrefValue("is_first_show_select_language", true)
    /**
     * The _v2 suffix on the key means values saved under any other key string are not seen by this
     * property.
     */
    var firstShowLakhInvite by PrefValue("is_first_show_lakh_invite_v2", true)
    //是否展示推送focus时弹框
    var pushShowContentLanguage by PrefValue("is_push_show_content_language", false)


    /**
     * This is computed on every read rather than stored, so a change to selectLanguageCode or to
     * the default locale shows up on the next access.
     */
    val effectiveLanguage: String
        get() {
            // Only an empty stored code counts as no choice. Any non-empty text, even if it is not
            // a valid language, is returned as it is.
            return if(selectLanguageCode.isEmpty()) {
                // For example, with selectLanguageCode "" and a default locale of en_US, this
                // returns "en".
                Locale.getDefault().language
            }else {
                // For example, with selectLanguageCode "es", this returns "es" whatever the device
                // locale is.
                selectLanguageCode
            }
        }

    /**
     * This works the same way as effectiveLanguage but reads selectCountryCode, whose stored key
     * is "county_code".
     */
    val effectiveCountry: String
        get() {
            return if(selectCountryCode.isEmpty()) {
                // For example, with nothing stored and a default locale of en_US, this returns
                // "US". A locale with no country gives an empty string.
                Locale.getDefault().country
            }else {
                selectCountryCode
            }
        }

    /**
     * This is stored apart from ktvBadgeShowedTimes. A caller that limits showings per day must
     * compare this time itself and reset the count when needed; nothing here links the two.
     */
    var ktvBadgeLastShowed by PrefValue("ktv_badge_last_showed", 0L)  //上次显示的时间
    var ktvBadgeShowedTimes by PrefValue("ktv_badge_showed_times", 0)  //今天已经显示的次数

    //无头像状态弹窗提升登录积极性
    var noAvatarDotShowCounts: Int by PrefValue("no_avatar_show_counts", 0)
    /**
     * A time and count pair, each with its own key and its own type: Int for the count, Long for
     * the time.
     */
    var noAvatarDotShowTime: Long by PrefValue("no_avatar_show_time", 0L)
    /**
     * A separate flag, so setting it does not touch the count or the time above.
     */
    var needShowNoAvatarDialog by PrefValue("need_show_no_avatar_dialog", false)

    /**
     * 房间用户唱歌横屏引导
     */
    var isNeedShowPartySingButtonGuide by PrefValue("key_show_party_sing_button_guide", true)

    /**
     * 房间内歌曲队列引导
     */
    var isNeedShowPartySingQueueGuide by PrefValue("key_show_party_sing_queue_guide", true)

    /**
     * 人声闯关首页引导
     */
    var isNeedShowVocalChallengeHomeGuide by PrefValue("key_show_vocal_challenge_home_guide", true)

    /**
     * 人声闯关分享引导
     */
    var isNeedShowVocalChallengeShareGuide by PrefValue("key_show_vocal_challenge_share_guide", true)

    /**
     * 首页轮播图翻牌引导
     */
    var isNeedShowSliderChangeRoomGuide by PrefValue("key_show_slider_change_room_guide", true)

    /**
     * live页切换直播间
     */
    var isNeedShowSliderChangeLiveRoomGuide by PrefValue("key_show_slider_change_live_room_guide", true)

    /**
     * 房间唱歌分享提示时间
     */
    var partyShareTipTime by PrefValue("key_party_share_tip_time", 0L)

    /**
     * 房间唱歌分享提示次数
     */
    var partyShareTipCount by PrefValue("key_party_share_tip_count", 0)


    /**
     * 房间送礼送金币提示时间
     */
    var partyGiftTipTime by PrefValue("key_party_gift_tip_time", 0L)

    /**
     * 房间送礼送金币提示次数
     */
    var partyGiftTipCount by PrefValue("key_party_gift_tip_count", 0)

    //房间已点列表引导
    var isNeedShowPartyHistoryGuide by PrefValue("key_show_party_history_guide", true)

    //Song Locker开关状态    false为关
    var lockerSwitch by PrefValue("key_locker_switch", false)
    //Song Locker开关是否被用户操作过    false为关
    var lockerSwitchByUser by PrefValue("key_locker_switch_by_user", false)
    //收藏引导弹窗展示上一次时间
    var showRecommendLockerTime by PrefValue("key_show_recommend_locker_time", 0L)
    //收藏引导弹窗已展示次数
    var showRecommendLockerCount by PrefValue("key_show_recommend_locker_count", 0)
    //录音页开始收藏的引导是否被展示
    var lockerStartGuideShowed by PrefValue("key_locker_start_guide_showed", false)
    //播放页收藏播放引导是否被展示
    var lockerPlayGuideShowed by PrefValue("key_locker_play_guide_showed", false)
    //最近一次请求曲库列表/搜索结果的时间
    var lastRequestLibraryDataTime by PrefValue("key_last_request_library_data_time", 0L)
    //最近一次展示Lock Screen的时间
    var lastShowLockScreenTime by PrefValue("key_last_show_lock_screen_time", 0L)
    //合唱引导是否已被展示
    var showVideoCollabGuide by PrefValue("key_show_video_collab_guide", true)
    //应用更新是否为强制更新
    var checkUpgradeForceable by PrefValue("key_check_upgrade_forceable", false)
    // 设置页面是否显示语音 tip
    var languageHasTip by PrefValue("language_has_tip", false)
    //是否支持分享到聊天，客户端支持
    var canShareToChat by PrefValue("key_share_through_chat", false)

    //是否支持跟用户私信
    var canUseChat by PrefValue("key_can_use_chat", true)

    /**
     * 首页 tab 的状态
     */
    var tabStatus by PrefValue("key_tab_status", 10)

    //trend 播放器声音开关
    var trendPlayerSound by PrefValue("key_trend_player_sound", false)

    //是否展示过18+提示框
    var hasShowEighteenPlusContent by PrefValue("has_show_eighteen_plus_content", false)

    // 歌曲详情Tab默认小标签对应的tab的index
    var songDetailDefaultTabIndex by PrefValue("key_song_detail_default_tab_index", 0)

    // collab tab的下拉刷新指示器当某个tab的完全唱过的collab消失时 设置此值为true 刷新之后再置为false
    var collabRecommend by PrefValue("key_collab_recommend", false)

    //创建合唱入口前几句歌词数目
    var firstFewSentencesNum by PrefValue("key_first_few_senteces_num", 5)

    //trend的默认tab
    var trendDefaultTabIndex by PrefValue("trend_tab_index", "")

    //评论中封面上传COS的开关
    var enableCosUpload by PrefValue("key_enable_cos_upload", false)

    //KTV直播间 弹幕配置
    var liveKtvCommentConfigProfile by PrefValue("key_live_ktv_comment_config_profile", "")

    //所有可用的Post 的Entry
    var postEntryListJson by PrefValue("key_post_entry_list", "")

    //上下滑动引部分导意
    var trendSwipeGuideShowed by PrefValue("trend_swipe_guide", false)
    //左右滑动给出建议
    var trendVideoSwipeGuideShowed by PrefValue("trend_video_swipe_guide", false)

    //长音频变声提示见过了
    var hasShowChangTips by PrefValue("tvp_change_tip", false)

    //不显示发布页面变声提示
    var isShowChangTips by PrefValue("tvp_show_tip", false)

    /**
     * Defaults to false; it is a one-time flag that a caller sets once the guide has been shown.
     */
    var hasShowGuideForIndia by PrefValue("guide_for_india", false)

    //用来记录开屏广告的内容分发标签
    var adContentType by PrefValue("ad_content_type", "")
    var preferContentLanguage by PrefValue("prefer_content_language", "")
    var oneLinkPreferContentLanguage by PrefValue("one_link_prefer_content_language", "")
    /**
     * Defaults to true, so the guide counts as still needed until a caller writes false.
     */
    var adShowGuide by PrefValue("ad_show_guide", true)

    var floatWindowShowGuide by PrefValue("float_window_show_guide", false)

    //在广告信息获取完全之前facebook有很有可能要来取数据，这个值证实了有没有发出请求
    var isFromFaceBook by PrefValue("is_from_facebook", false)
    //首页 tab 引导键名
    var adShowSingGuide by PrefValue("ad_show_sing_guide", true)
    /**
     * An empty string means no tab has been recorded yet.
     */
    var adFirstStartMainTab by PrefValue("ad_first_start_main_tab", "")

    // 用于controller trend tab 第一次start 使用，进而做引导页面展示
    var adFirstStartMomentTabId by PrefValue("ad_moment_first_start_moment_tab", -1)

    /**
     * The ad* strings are independent keys, so clearing one leaves the others holding earlier
     * values.
     */
    var adContentId by PrefValue("ad_content_id", "")
    // 跳到点唱页面 点射哥曲的时候使用
    var adSongId by PrefValue("ad_song_id", "")
    // 跳到incontact
    var adNearbyRecommendUserId by PrefValue("ad_nearby_uid", "")

    //是否加载过PopularTab的数据
    var hasLoadPopular by PrefValue("hasLoadPopular", false)

    //登录弹窗引导弹窗展示时间
    var lastShowLoginGuideTime by PrefValue("show_login_guide_time", 0L)
    //登录引导弹窗展示次数
    var loginGuideShowCount by PrefValue("login_guide_count", 0L)


    //Trend页面弹窗引导点赞和评论弹窗
    var loginPopupWindowShowTime: Long by PrefValue("login_popup_window_show_time", 0L)
    /**
     * This count is an Int, while loginGuideShowCount above is a Long because of its 0L default.
     * Each count keeps the type its default gave it.
     */
    var loginPopupWindowShowCount: Int by PrefValue("login_popup_window_show_count", 0)

    //是否有开启通知
    var isOpenNotificationSetting by PrefValue("setting_content_notification", true)
    var hasSettedNotification by PrefValue("guide_for_notification_set", false)
    /**
     * Each of these notification flags is a separate key with its own default: true for the
     * setting, false for the two markers.
     */
    var hasCheckNotificationSettingItem by PrefValue("setting_notification_item_check", false)
    //设置中界面显示名称
    var settingLanguageShowName by PrefValue("setting_lang_name", "")
    /**
     * This holds display text only. It is not read by effectiveLanguage or effectiveCountry.
     */
    var settingContentLanguageShowName by PrefValue("setting_content_lang_name", "")

    //有没有展示过nux语言界面
    var hasShowNuxLangPage by PrefValue("show_nux_lang_page", false)

    //位置权限引导
    var locationLastShowTime by PrefValue("location_show_time", 0L)
    /**
     * The limit count and locationLastShowTime are updated by separate assignments; nothing here
     * keeps the two in step.
     */
    var locationShowLimitCount by PrefValue("location_show_limit", 0)

    //内容推荐引导是否展示
    var showedContentRecommendGuide by PrefValue("contentRecommendGuide", false)

    //搜索页面是否开启 content recommend事件
    var showSearchRecommendResult by PrefValue("close_search_recommend_result", false)

    //搜索恶心内容屏蔽相关
    var showSearchAdultLastTime by PrefValue("search_adult_show_time", 0L)
    /**
     * The count is an Int and the time above it is a Long, as their defaults 0 and 0L decide.
     */
    var showSearchAdultCount by PrefValue("search_adult_show_count", 0)

    //trend 推荐页面 popular wait 时是否显示 adult guide
    var trendPopularWaitAdultGuideStamp by PrefValue("trend_popular_wait_adult_guide_stamp", 0L)

    var contentActivityDisplayFullContent by PrefValue("contentActivityDisplayFullContent", true)
    /**
     * Both content flags default to true, so they read as enabled until a caller writes false.
     */
    var enablePreloadContentInFeed by PrefValue("enablePreloadContentInFeed", true)


    //vocal_challenge_control_guide
    var showVocalMatchControlGuideOwnerHomeByMatch by PrefValue("vocalMatchControlGuideOwnerHomeFormMatch", false)
    var showVocalMatchControlGuideByOwnerHomeByFriend by PrefValue("vocalMatchControlGuideOwnerHomeFormFirend", false)
    /**
     * The three vocal match guide flags are independent, so marking one as shown leaves the other
     * two false.
     */
    var showVocalMatchControlGuideByTenant by PrefValue("vocalMatchControlGuideTenant", false)

    //SingTab tips
    var singGuideShowTime by PrefValue("appOpenTime", 0L)
    /**
     * The property name differs from its key string, and the key string is what the value is
     * stored under.
     */
    var hadShownSingGuide by PrefValue("had_shown_sing_guide", false)
    var hadShownUserGuide by PrefValue("hadShownUserGuide", false)
    var hadShownSingTabGuide1 by PrefValue("had_shown_sing_tab_guide1", false)
    var hadShownSingTabGuide2 by PrefValue("had_shown_sing_tab_guide2", false)
    /**
     * There are three numbered tab guide flags, each with its own key, so each is marked shown on
     * its own.
     */
    var hadShownSingTabGuide3 by PrefValue("had_shown_sing_tab_guide3", false)
    //显示任务引导
    var hasShowDailyTaskGuide by PrefValue("had_shown_daily_task_guide", false)
    //上次弹出任务提示的时间
    var lastShowDailyTaskTipTime by PrefValue("last_task_tip_time", 0L)

    //直播推广相关
    var promotionDialogLastPullTime by PrefValue("promotionDialogLastPullTime", 0L)
    //打开APP的时间
    var appPromotionOpenTime by PrefValue("appPromotionOpenTime", 0L)

    //存储需要显示的数据
    var openPromotionDialogCache by PrefValue("openPromotionDialogCache", "[]")

    //上次打开的时间
    var openPromotionDialogLastShowTime by PrefValue("openPromotionDialogLastShowTime", 0L)

    //当日打开次数
    var openPromotionDialogTodayShowTimes by PrefValue("openPromotionDialogTodayShowTimes", 0L)

    //拉取的数据的列表
    var openPromotionDialogListCache by PrefValue("openPromotionDialogListCache", "[]")

    //氛围照明
    var tailLightWeight by PrefValue("tail_light_weight", "")

    //任务提示相关     上次显示奖励弹窗的时间App循环次数
    var lastAwardTipTime by PrefValue("last_award_app_count", 0L)

    //miics需要开启定位引导
    var isNeedNearyLocationtionGuide by PrefValue("has_read_guide_state", true)
    /**
     * This dialog flag is separate from the guide flag above. Both start true and must each be
     * cleared to false on their own.
     */
    var isNeedNearyLocationtionGuideDialog by PrefValue("has_read_guide_state_dialog", true)
    //首页弹窗的上次显示的时间
    var liveScrollDialogLastShowTime by PrefValue("live_scroll_dialog_last_show_time", 0L)

    //首次启动直接展示登录页
    var showLoginPage by PrefValue("show_login_page", false)
    //登录页面显示跳过登录按扭
    var showSkipLogin by PrefValue("show_skip_login", true)
    /**
     * This is a record separate from showLoginPage; writing one does not change the other.
     */
    var hasShowLoginPage by PrefValue("has_show_login_page", false)
    //礼物的tab配置
    var giftTabConfigCache by PrefValue("giftTabConfigCache", "")
    //选了语言没
    var needContentLanguageSet by PrefValue("need_content_language", true)

    //是否处理filter打开 nux界面
    var hasJump2NuxLanguageActivity by PrefValue("has_jump_2_nux_language", false)

    //聊天页面是否需要证据入口
    var needShowChatEvidence by PrefValue("need_show_chat_evidence", true)

    /**
     * Defaults to true, so the comment area reads as shown until a caller writes false.
     */
    var playCommentShowState by PrefValue("play_detail_comment_state", true)

    //上次展示收集页面的时间，用于间隔一段时间后重新展示
    var vipTrialLastShowTime by PrefValue("vip_trial_show_time", 0L)


    //popular lottie 动画时长
    var popularShowLogDuration by PrefValue("popular_show_log_duration", 1000L)
    //视频播放前的封面潜水时长
    var listenCoverDuration by PrefValue("listen_cover_duration", 900)

    //content_recommend uni item时间延时展示
    var topicShowLogDuration by PrefValue("topic_show_log_duration", 1000L)

    //礼物动画预览功能开关
    var enablePreviewGiftAnim by PrefValue("enablePreviewGiftAnim", false)

    //推荐录音音频码率
    var recommendAudioBitRate by PrefValue("recommend_audio_bit_rate", 0)
    //推荐视频录制码率
    var recommendVideoBitRate by PrefValue("recommend_video_bit_rate", 0)
    //推荐视频录制码率
    var recommendVideoFullBitRate by PrefValue("recommend_video_full_bit_rate", 0)

    //是否打开了原声
    var isOpenCorrectAudio by PrefValue("is_open_correct_audio", false)

    //后台播放是否需要关闭
    var playBackgroundClose by PrefValue("play_background_close", false)

    /**
     * Empty means no initial region has been stored yet.
     */
    var billBoardCountry by PrefValue("bill_board_country", "") //billBoard 初始地区

    /**
     * The default is the text "audio" rather than an empty string, so a first read already returns
     * a usable value.
     */
    var recordType by PrefValue("record_type", "audio") //录歌的预留入口

    //firebase相关Link
    var firebaseDynamicLink by PrefValue("qm_firebase_dynamic_link", "")
    /**
     * Both link flags default to true, so a fresh install reads them as enabled until something
     * writes false.
     */
    var firstFirebaseDynamicLink by PrefValue("qm_is_first_firebase_dynamic_link", true)
    var enableFirebaseDynamicLink by PrefValue("qm_enable_firebase_dynamic_link", true)

    //miics 用于控制流行tab 上的引导显示频率  在contact浮窗弹出时记录
    var connectShowTime by PrefValue("connect_show_time", 0L)
    /**
     * The count is stored apart from connectShowTime, and callers combine the two to decide how
     * often to show the guide.
     */
    var connectShowCounts by PrefValue("connect_show_counts", 0)


    //校验方式
    var useVerifyType by PrefValue("use_verify_type", 2)
    //家族创建需要的钱
    var familyBuildCostCoins by PrefValue("family_build_cost_coins", 5000)

    //用于kpi的统计数据==>上一次退出的时间
    var lastContentClick by PrefValue("last_content_click", 0L)

    //最近一次的推送id
    var lastClickPushId by PrefValue("last_click_push_id", "")

    //存储apk的路径
    var shareApkFilePath by PrefValue("share_apk_file_path", "")
    //分享的内部版本路径
    var shareApkVersion by PrefValue("share_apk_version", "")
    //分享的内部版本或许和前面的字段有一样的功能
    var shareApkFileName by PrefValue("share_apk_file_name", "")

    //用于记录规则中的推送是否来过
    var purseMissionPushReceivedSuccess by PrefValue("purse_mission_push_received_success", false)

    //应用黑白名单
    var appsBlackList by PrefValue("app_black_list", "[]")
    /**
     * Like appsBlackList, this defaults to the text of an empty JSON array.
     */
    var appsWhiteList by PrefValue("app_white_list", "[]")

    //是否展示过演唱环节快速独唱模式的引导
    var isNeedShowPartyQuickSoloGuide by PrefValue("key_show_party_quick_solo_guide", true)
    //语音聊天mic支付的测试开关
    var isPayTestBox by PrefValue("is_pay_test_box", false)

    //麦克风切换相关
    var needShowMicrophoneChooseDialog by PrefValue("need_show_microphone_choose_dialog", false)
    var isSupportSTMicrophone by PrefValue("is_support_st_microphone", false)
    /**
     * The microphone dialog's need flag and shown flag are independent keys, so setting one leaves
     * the other as it was.
     */
    var hasShowMicrophoneChooseDialog by PrefValue("has_show_microphone_choose_dialog", false)

    //展示裁剪界面已经提示过了
    var hasShowTrimmerLrcTip by PrefValue("has_show_trimmer_lrc_tip", false)

    // 存储已经被邮件召回的邮箱地址
    var emailOldUser by PrefValue("emailOldUser", "[]")

    //年度展示图标相关
    var isUseYearCeremonyMainTabIcon by PrefValue("is_use_year_ceremony_main_tab_icon", false)

    //是否支持一般接口，至少在支持接口的地区播放广告
    var isSupportPlayAdVipSong by PrefValue("is_support_play_ad_vip_song", false)

    //斋月处理逻辑
    var isRamadanTime by PrefValue("is_ramadan_time", false)

    //用于记录单句跟唱模式下用户不需要播放广告的时间，单位秒
    var vipSongPlayadFreeDuration by PrefValue("vipsong_playad_free_duration", 0)

    //用于保存购买道具的列表详情
    // Headwear, Car, Medal, MultiRoomChatBackground, MessageBubble
    var propsList by PrefValue("props_list", "[]")
    /**
     * The load time is stored apart from propsList, so a caller comparing it against the current
     * time decides whether the cached list is reused.
     */
    var lastPropsLoadTime by PrefValue("last_props_load_time", 0L)

    //徽章引导气泡展示的时间
    var familyTitleGuideLastShowTIme by PrefValue("family_title_guide_show_time", 0L)
    //徽章引导气泡展示的次数
    var familyTitleGuideShowCount by PrefValue("family_title_guide_show_count", 0)

    //trend改造1.1，新的引导手势
    var enterNewContentPageTimes by PrefValue("enter_new_content_page_times", 0)
    /**
     * Each swipe and double-click guide flag starts true and is turned off by itself.
     * enterNewContentPageTimes is a separate Int count.
     */
    var needShowNewContentPageSwipeLeftGuide by PrefValue("need_show_new_content_page_swipe_left_guide", true)
    var needShowNewContentPageSwipeRightGuide by PrefValue("need_show_new_content_page_swipe_right_guide", true)
    /**
     * The double-click guide flag, like the two swipe guide flags, must be set to false on its own
     * once that guide has been shown.
     */
    var needShowNewContentPageDoubleClickGuide by PrefValue("need_show_new_content_page_double_click_guide", true)

    //拍摄9：16的上线策略
    var disableRecordRatio_9_16 by PrefValue("disable_record_ratio_9_16", false)

    //裸能的默认数值
    var scoreRatio by PrefValue("score_ratio",1f)

    //拍摄页面引导/可以切换横竖屏的引导
    var hasShowRecordCameraGuide  by PrefValue("has_show_record_camera_guide",false)

    //拍摄页面引导/可以拖拽裁剪视频的部分
    var hasShowRecordDuetGuide  by PrefValue("has_show_record_duet_guide",false)

    //是否展示新版演唱页
    var isShowNewSingPage by PrefValue("is_show_new_sing",false)

    //是否显示成员加入需知
    var showFamilyMemberJoinRule by PrefValue("show_family_member_join_rule",false)

    //合唱是否需要开启后台播放权限
    var familyBackgroundPlayControl by PrefValue("family_background_play_control",false)

    //房间默认tab
    var partyDefaultTab by PrefValue("party_default_tab", "")

    //语聊房幸运选择的聊天次数开关
    var strangerChatLimit by PrefValue("stranger_chat_limit",3)

    //login页手机号注册登录的控制开关
    var isShowPhoneLogin by PrefValue("show_phone_login",false)

    //是否展示国家切换的浮窗
    var isShowCountryEnter by PrefValue("is_show_country_enter",false)

    //房间内麦位上自己的引导
    var isNeedShowRoomSeatGuide by PrefValue("is_need_show_room_seat_guide", true)

    //语聊房送礼
    var isNeedShowRoomSentGiftGuide by PrefValue("is_need_show_room_send_gift_guide",true)

    //语聊房聊天
    var isNeedShowRoomSentMsgGuide by PrefValue("is_need_show_room_send_msg_guide",true)

    //profile聊天的引导
    var isNeedShowProfileSendMsgGuide by PrefValue("is_need_show_profile_send_msg_guide",true)

    //我的个人房和谁的房间
    var isNeedShowMyRoomGuide by PrefValue("is_need_show_my_room_guide",true)

    //聊天界面的开场文案
    var isNewUserForGreeting by PrefValue("is_new_user_for_greeting",false)

    //KTV直播间 音频模式
    var liveKtvAudioMode by PrefValue("live_ktv_audio_mode", 0)

    //是否显示国家举报入口
    var isInviteReport by PrefValue("invite_report", true)

    //冠军召集令分享的链接
    var clubShareUrlAddress by PrefValue("club_share_url", "")

    //点击加入前同意协议了吗
    var clubAgreementProtocol by PrefValue("club_agreement_protocol", false)

    //KTV模式的提示和引导
    fun setKtvModeTipEnabled(enabled: Boolean) = getStore().putBoolean("ktv_mode_tip_enabled", enabled)

    /**
     * This writes through Store under a raw key that no delegated property here reads. Reading the
     * value back means calling preferences.getBoolean with the same key string.
     */
    fun setKtvModeGuideEnabled(enabled: Boolean) = getStore().putBoolean("ktv_mode_guide_enabled", enabled)

    /** Writes a value under a key that no property above names. */
    fun getStore(): Store = Store

    /**
     * Store is a nested singleton, so getStore always returns the same object, and it writes to
     * the same lazily resolved file as the properties do.
     */
    object Store {
        /**
         * Each call opens its own editor and calls apply(), which updates the in-memory values at
         * once and writes to disk in the background. Two calls in a row are two separate apply
         * operations, and the function returns Unit.
         */
        fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()
    }
}
