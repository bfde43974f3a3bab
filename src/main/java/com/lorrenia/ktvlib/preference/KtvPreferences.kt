/*
 * Holds app-wide and per-user settings as delegated properties that read and write shared
 * preferences. Properties built with PreferenceProperty use the store from getPreferences, while
 * those built with UserPrefs.PrefValue go through UserPrefs' own delegate instead.
 */
package com.lorrenia.ktvlib.preference

import android.content.SharedPreferences
import com.lorrenia.framework.cache.BasePref
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs

object KtvPreferences {

    /**
     * lazy builds the SharedPreferences from PreferencesInitializer on the first getPreferences
     * call and returns that same instance afterwards. The default lazy mode synchronizes that
     * first call.
     */
    private val prefsLazy = lazy(PreferencesInitializer)
    fun getPreferences(): SharedPreferences = prefsLazy.value

    /**
     * Binds BasePref to this object's store, so every property declared with it shares one
     * SharedPreferences.
     */
    class PreferenceProperty<T>(key: String, defaultValue: T) : BasePref<T>(key, defaultValue) {
        override fun getSharedPreferences(): SharedPreferences {
            return getPreferences()
        }
    }

    private val partyGuardianKey = "key_show_party_guardian_guide"
    var isNeedShowPartyGuardianGuide: Boolean by UserPrefs.PrefValue(partyGuardianKey, true)

    var floatWindowPermissionRefuseCount: Int by PreferenceProperty("float_window_permission_refuse_count", 0)
    var floatWindowPermissionRefuseTime: Long by PreferenceProperty("float_window_permission_refuse_time", 0L)

    var partyGiftChallengeTipTime: Long by PreferenceProperty("key_party_gift_challenge_tip_time", 0L)
    var partyGiftChalllengeTipCount: Int by PreferenceProperty("key_party_gift_challenge_tip_count", 0)

    var tipPageScrollTime: Long by UserPrefs.PrefValue("key_tip_page_scroll", 0L)
    var isShowDrawerGiftChallengeFlag: Boolean by PreferenceProperty("key_drawer_show_gift_challenge_flag", true)

    var isClickedJoinFamilyTips: Boolean by PreferenceProperty("key_is_clicked_join_family_tips", false)
    var lastShowJoinFamilyTipsTime: Long by PreferenceProperty("key_last_show_join_family_tips_time", 0L)

    var isNeedShowTurntableGuide: Boolean by PreferenceProperty("key_is_need_show_turntable_guide", true)

    /** 房间音量大小 */
    var roomBackgroundVolume: Int by PreferenceProperty("KEY_ROOM_BACKGROUND_VOLUME", 60)

    /** 俱乐部房间 麦序引导: one flag per user, so the key is made at each access */
    var clubRaisedHandGuide: Boolean
        get() = raisedHandGuide().getValue(this, ::clubRaisedHandGuide)
        set(value) = raisedHandGuide().setValue(this, ::clubRaisedHandGuide, value)

    /**
     * A new delegate is built on each access because the key embeds the current user id, so
     * switching users reads a different flag. A null id becomes the text null in the key.
     */
    private fun raisedHandGuide() = PreferenceProperty("KEY_CLUB_RAISED_HAND_GUIDE_${UserManager.getCurrentUserId()}", true)

}
