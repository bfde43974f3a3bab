/*
 * Runs the launch screen: in onCreate a logged-in user's deep link is tried first, and if it
 * opens, the activity ends there. Otherwise a second launcher start is closed, the splash layout
 * is shown, the splash init task is started, and after two seconds the privacy check runs. The
 * stored agreement flag in AppSettings decides between going straight to home or login and showing
 * the consent dialog. Every path ends by finishing this activity, so it never stays in the back
 * stack.
 */
package com.lorrenia.voicex.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.task.TaskManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.Preferences
import com.lorrenia.framework.web.UrlBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.common.deeplink.DeepLinkGuard
import com.lorrenia.quasato.general.dialog.DialogHelper
import com.quasato.app.AppInitializer
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.ActivityLauncher

class VoiceXSplashActivity : AppCompatActivity() {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * activity; it carries only the two-second delayed privacy check.
     */
    private val handler = Handler()


    private val deepLinkGuard = DeepLinkGuard()

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isTaskRoot)
            // The theme must be set before super.onCreate, or the window is already built with the
            // default splash theme.
            setTheme(R.style.SplashThemeTranslucent)
        super.onCreate(savedInstanceState)
        // When a link opens, the layout, init task and timer below are all skipped.
        if (handleDeepLink()) {
            LogUtils.log("voicex_splash", "direct show deep link")
            return
        }
        /* 避免图标重复加载*/
        if (!isTaskRoot && intent != null) {
            val action = intent.action
            // A launcher MAIN intent arriving when this is not the task root means the app is
            // already running, so finishing just brings the existing task back.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN == action) {
                finish()
                return
            }
        }
        setContentView(R.layout.activity_voicex_splash)
        // 初始化一些tasks
        initTasks()
        handler.postDelayed({
            // The check is skipped if the activity was finished during the two-second wait, for
            // example by Back.
            if (!isFinishing) checkPrivacyOrProceed()
        }, 2000)

    }
    private fun navigateToHome() {
        // A logged-in user gets their id saved and app init run before home opens; anyone else
        // goes to login. The splash finishes in both cases.
        if (UserManager.isLogin()) {
            Preferences.setUserId(UserManager.getUserId())
            AppInitializer.initialize()
            ActivityLauncher.openHome(this@VoiceXSplashActivity)
        } else {
            ActivityLauncher.openLogin(this@VoiceXSplashActivity, null)
        }
        finish()
    }

    private fun initTasks() {
        startInitTask()
    }

    private fun startInitTask() {
        TaskManager.getInstance().execute(TaskManager.TASK_SPLASH_INIT, InitTaskListener())
    }
    /**
     * 处理deep link
     */
    private fun handleDeepLink(): Boolean {
        // Guests never follow deep links, so for them onCreate always continues to the normal
        // splash flow.
        if (!UserManager.isLogin()) {
            // deeplink 不跟guest流程
            return false
        }
        var handled = false
        // 处理deeplink
        val deepLink = parseDeepLink(intent.data, null)
        // The sources are tried in order: parsed intent data through Router, then the guard's
        // pending link, then the guard's intent link. The first that opens marks the result
        // handled and finishes the splash.
        if (deepLink != null && Router.open(this, deepLink, null)) {
            handled = true
            // 标记deep link 打开的
            SplashActivity.openedByDeepLink = true
            AnalyticsTracker.getInstance().track(null, "load", intent.data.toString(), "deeplink", null)
            finish()
        } else if (deepLinkGuard.handlePendingLink(this)) {
            handled = true
            finish()
        } else if (deepLinkGuard.handleIntentLink(this)) {
            handled = true
            finish()
        }
        return handled
    }


    /**
     * Maps the incoming URI to a route string by host. For the Play Store host it gives null in
     * every case, so Router.open is never tried for it.
     */
    private fun parseDeepLink(uri: Uri?, source: String?): String? {
        if (uri == null) return null
        var returnUri: String? = null
        var from: String? = "deeplink_u"
        val host = uri.host
        when {
            //谷歌落地页
            "play.google.com".equals(host, ignoreCase = true) -> {
                val id = uri.getQueryParameter("id")
                val inviteUid = uri.getQueryParameter("invite_uid")
                if (id.equals("com.club.android.tingting") && !inviteUid.isNullOrEmpty()) {
                    return returnUri
                }
            }
            "web.share.example".equals(host, ignoreCase = true) -> {
                if (StringUtils.isEmpty(returnUri)) {
                    var uriStr = uri.toString()
                    val index = uriStr.indexOf("/d/")
                    if (index > 0) {
                        val start = index + 3
                        uriStr = "imy://" + uriStr.substring(start)
                    }
                    returnUri = uriStr
                }

            }
            "go.share.example".equals(host, ignoreCase = true) -> {
                returnUri = uri.toString().replace("https://go.share.example/", "imy://")

            }
            else -> {
                // Every other host keeps the full URI string and is tagged with a different source
                // label.
                returnUri = uri.toString()
                from = "deeplink_s"
            }
        }
        try {

            val returnUriUri = Uri.parse(returnUri)
            val path = returnUriUri.path
            val scheme = returnUriUri.scheme
            var deepLink: String? = path

            if (scheme != null && !scheme.startsWith("http")) {
                deepLink = returnUriUri.host + returnUriUri.path
            }
            if (!StringUtils.isEmpty(source)) {
                from = source

            }

            if (StringUtils.isEmpty(deepLink)) {
                deepLink = "unknown"
            }
            if (StringUtils.isEmpty(from)) {
                from = "unknown_x"
            }
            if (deepLink != null && deepLink.startsWith("/")) {
                deepLink = deepLink.substring(1)
            }
        } catch (tr: Exception) {
            CrashReport.postCatchedException(tr)
        }

        // The caller receives returnUri, as built in the host branches above.
        return returnUri
    }
    private fun checkPrivacyOrProceed() {
        // The flag is saved when the dialog is answered, so after one agreement later launches
        // skip the dialog.
        if (AppSettings.clubAgreementProtocol) {
            navigateToHome()
        } else {
            showPrivacyDialog()
        }
    }
    private fun showPrivacyDialog() {
        // Declared before creation because the click and key listeners below capture it and need
        // the dialog once it exists.
        var alertDialog: Dialog? = null
        val alertView = View.inflate(this, R.layout.club_view_protocol_dialog, null)
        alertView.findViewById<TextView>(R.id.dialog_protocol_privacy).setOnClickListener {
            //隐私政策
            Router.open(this@VoiceXSplashActivity, UrlBuilder.build("https://m.legal-pages.example/privacy-policy", "title", getString(com.lorrenia.live.R.string.user_club_protocol_content_privacy), "showNavigation", "true"))
        }
        alertView.findViewById<TextView>(R.id.dialog_protocol_service).setOnClickListener {
            //服务条款
            Router.open(this@VoiceXSplashActivity, UrlBuilder.build("https://m.legal-pages.example/terms-service", "title", getString(com.lorrenia.live.R.string.user_club_protocol_content_service), "showNavigation", "true"))
        }
        alertView.findViewById<TextView>(R.id.dialog_protocol_refuse).setOnClickListener {
            alertDialog?.dismiss()
            // Refusing stores false and closes the splash, so the dialog shows again on the next
            // launch.
            AppSettings.clubAgreementProtocol = false
            finish()
        }
        alertView.findViewById<TextView>(R.id.dialog_protocol_agree).setOnClickListener {
            alertDialog?.dismiss()
            AppSettings.clubAgreementProtocol = true
            navigateToHome()
        }
        alertDialog = DialogHelper.create(this, alertView, false)
        // The listener returns true for every key, so no key reaches the dialog's default
        // handling. Back dismisses it and closes the splash.
        alertDialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                alertDialog?.dismiss()
                finish()
            }
            true
        }
        // The transparent window background leaves only the inflated protocol layout visible.
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object

}
