/*
 * Top-level helpers that subscribe to UserManager streams and route the user to the next screen
 * after the NUX flow. navigateNuxStep picks the target from the step string and AppSettings: when
 * a deferred content language is pending it is applied and cleared first, and a failed application
 * sends the user to language selection instead. The API client behind getApiService is created
 * lazily on first use.
 */
package com.lorrenia.quasato.common

import android.content.Context
import android.text.TextUtils
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.common.utils.LanguageHelper
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.childrenprotect.CheckAgeActivity
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.NuxStep
import com.lorrenia.quasato.util.AppNavigator
import io.reactivex.functions.Consumer

private val apiServiceHolder = lazy {
    QuasaToApplication.getApplicationComponent().getApiClient()
}

/**
 * Only sets up the logout subscription; each call adds another subscription to observeLogout.
 */
fun refreshUserStatus() {
    refreshPlayback()
}

/**
 * The subscriber ignores every emitted value.
 */
fun refreshQuota() {
    UserManager
        .observeQuota()
        .subscribe(refreshQuotaConsumer)
}

private val refreshQuotaConsumer = Consumer<Any> {
}


fun refreshPlayback() {
    UserManager
        .observeLogout()
        .subscribe(LogoutHandler)
}

fun navigateNuxStep(context: Context, step: String?) {
    if (AppSettings.needContentLanguageSet) {
        val lang = AppSettings.preferContentLanguage
        // Cleared before applying, so the pending language is attempted only once whatever the
        // result.
        AppSettings.preferContentLanguage = ""
        val success = LanguageHelper.applyLanguage(lang)
        if (!success) {
            //语言应用失败时，跳转到语言选择页
            AppSettings.hasJump2NuxLanguageActivity = true
            AppNavigator.launchNuxLanguage(context, step)
        } else if (step == NuxStep.SupportSteps.AGE_VERIFICATION) {
            CheckAgeActivity.launch(context, true, 3)
        } else {
            AppNavigator.launchHome(context)
        }
    } else {
        //非defer多语言
        if (!TextUtils.isEmpty(AppSettings.preferContentLanguage)) {
            // Logs that a stored language needed no deferred application, with result "noNeed" and
            // an empty code.
            AnalyticsTracker.getInstance().logEvent("nux_language_apply_defer", CollectionUtils.toMap("result", "noNeed", "code", ""))
        }
        if (step == NuxStep.SupportSteps.AGE_VERIFICATION) {
            CheckAgeActivity.launch(context, true, 3)
        } else if (step == NuxStep.SupportSteps.PYML) {
            AppNavigator.launchPyml(context)
        } else {
            AppNavigator.launchHome(context)
        }
    }
}

fun getApiService(): ApiClient = apiServiceHolder.value
