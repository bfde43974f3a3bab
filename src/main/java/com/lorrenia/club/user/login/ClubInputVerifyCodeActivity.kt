/*
 * Logs in with a verification code for the phone passed in the "login_phone" extra, then routes
 * the user onward. Entering six characters submits automatically, and the button submits whenever
 * the field is not empty. After login, a registered user is flagged for greeting and sent to the
 * full-name profile screen, others go home, and finishAffinity closes the login screens. A resend
 * label counts down from 60 on an Rx interval, started in onCreate and again after each successful
 * resend. The countdown, login and resend subscriptions are all passed to addDisposable.
 */
package com.lorrenia.club.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.navigation.Navigator
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.network.model.RxJSONResult
import com.lorrenia.framework.web.UrlBuilder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.ActivityUtils
import com.lorrenia.framework.utils.keyboard.KeyboardUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.network.UserHttpClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class ClubInputVerifyCodeActivity : BaseActivity() {

    companion object Launcher {

        fun start(context: Context, phone: String) {
            val intent = Intent(context, ClubInputVerifyCodeActivity::class.java).apply {
                // This key must match the one read back in loginPhone.
                putExtra("login_phone", phone)
            }
            context.startActivity(intent)
        }

    }

    private val inputCode: EditText get() = this.findViewById(R.id.input_code)

    private val btnNext: LinearLayout get() = this.findViewById(R.id.club_btn_next)

    private val clubResendDesc: TextView get() = this.findViewById(R.id.club_resend_desc)

    private val userProtocol: TextView get() = this.findViewById(R.id.user_protocol)

    private val privacyProtocol: TextView get() = this.findViewById(R.id.privacy_protocol)

    private val loadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * Read once from the launching intent; null if the activity was started without the extra.
     */
    private val loginPhone: String? by lazy {
        this.intent.getStringExtra("login_phone")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_input_verify_code)

        this.clubToolBar.setNavigationOnClickListener { this.finish() }

        // Stays disabled until the first character is typed.
        this.btnNext.isEnabled = false
        this.userProtocol.setOnClickListener {
            // Opens a web page through Router, titled from a string resource and with the
            // navigation bar requested.
            Router.navigate(this, UrlBuilder.build("https://h5.example/terms-service","title",getString(R.string.user_club_protocol_content_service),"showNavigation","true"))
        }
        this.privacyProtocol.setOnClickListener {
            Router.navigate(this, UrlBuilder.build("https://h5.example/privacy-policy","title",getString(R.string.user_club_protocol_content_privacy),"showNavigation","true"))
        }
        this.inputCode.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // For example, typing the first digit enables the button, and typing the sixth
                // calls submitLogin without a tap.
                this@ClubInputVerifyCodeActivity.btnNext.isEnabled = this@ClubInputVerifyCodeActivity.inputCode.length() != 0
                if (this@ClubInputVerifyCodeActivity.inputCode.length() == 6) {
                    this@ClubInputVerifyCodeActivity.submitLogin()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        this.btnNext.setOnClickListener {
            this@ClubInputVerifyCodeActivity.submitLogin()
        }

        this.clubResendDesc.setOnClickListener {
            this@ClubInputVerifyCodeActivity.requestVerifyCode()
        }

        this.startCountdown()

    }

    // Ticks once a second; resending stays disabled until 60 seconds have passed
    private fun startCountdown() {
        // Declared before assignment so the consumer can reach its own subscription and dispose it
        // at 60.
        var disposable: Disposable? = null
        // With a zero initial delay, 0 is emitted at once, then 1, 2, … each second; observeOn
        // moves the view updates to the main thread.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {

                    override fun accept(t: Long?) {
                        // At t = 60 the label is re-enabled and the stream stops; the else branch
                        // below then computes 60 - 60 = 0 and also writes the plain text.
                        if (t == 60L) {
                            this@ClubInputVerifyCodeActivity.clubResendDesc.isEnabled = true
                            this@ClubInputVerifyCodeActivity.clubResendDesc.text = ResourceUtils.getString(R.string.user_club_login_code_resend_desc)
                            disposable?.dispose()
                        }
                        // The first tick shows the label with "(60)" and disables it; t = 1 then
                        // shows "(59)", and so on.
                        if (t == 0L) {
                            this@ClubInputVerifyCodeActivity.clubResendDesc.text = ResourceUtils.getString(R.string.user_club_login_code_resend_desc) + "(${60 - t!!})"
                            this@ClubInputVerifyCodeActivity.clubResendDesc.isEnabled = false
                        } else {
                            this@ClubInputVerifyCodeActivity.clubResendDesc.text = if (60 - t!! > 0) {
                                ResourceUtils.getString(R.string.user_club_login_code_resend_desc) + "(${60 - t})"
                            } else {
                                ResourceUtils.getString(R.string.user_club_login_code_resend_desc)
                            }
                        }
                    }

                })
        this.addDisposable(disposable)
    }

    private fun submitLogin() {
        this.showLoading()

        // Built with the fixed type "otp_message", two null arguments, the phone from the intent
        // and the typed code.
        val loginModel = LoginModel("otp_message", null, null, this.loginPhone, this.inputCode.text.toString())
        val loginSubscriber = object : ApiCallback<LoginResultModel>() {

            override fun onNext(model: LoginResultModel) {
                this.handleLoginResult(model)
            }

            private fun handleLoginResult(result: LoginResultModel) {
                // If the result has no user, nothing is opened and the screen stays, with loading
                // hidden by onComplete.
                result.user?.also { loginUser ->
                    if (loginUser.isRegister) {
                        // the main screen offers the new user people to greet
                        AppSettings.isNewUserForGreeting = true
                        ClubProfileFullNameActivity.start(this@ClubInputVerifyCodeActivity)
                    } else {
                        Navigator.openHome(this@ClubInputVerifyCodeActivity)
                    }
                    // Called after starting the next screen; it finishes this activity and the
                    // ones below it in the task, so back does not return to login.
                    this@ClubInputVerifyCodeActivity.finishAffinity()
                }
            }

            override fun onComplete() {
                this@ClubInputVerifyCodeActivity.hideLoading()
            }

            override fun onError(code: Int, message: String?) {
                // A null or empty server message falls back to the generic unknown-error string.
                if (message.isNullOrEmpty()) {
                    ToastUtils.show(ResourceUtils.getString(R.string.user_club_login_api_unknown_error))
                } else {
                    ToastUtils.show(message)
                }
            }

            override fun onNetworkError() {
                ToastUtils.show(ResourceUtils.getString(R.string.user_club_login_api_network_error))
            }

        }
        // The safe call below covers a null subscriber before its disposable is registered.
        val tempSub = UserManager.login(loginModel).subscribeWith(loginSubscriber)
        tempSub?.let { this.addDisposable(it.getDisposable()) }

    }

    private fun requestVerifyCode() {
        // Resends to the same prefixed number the previous screen used.
        val phone = this.loginPhone.toString()
        this.showLoading()
        val sendCodeSubscriber = object : ApiCallback<RxJSONResult<Any?>>() {

            override fun onNext(model: RxJSONResult<Any?>) {
                this.handleSendCodeResult(model)
            }

            private fun handleSendCodeResult(model: RxJSONResult<Any?>) {
                ToastUtils.show("发送成功")
                // Restarts the 60-second countdown, which disables the resend label again.
                this@ClubInputVerifyCodeActivity.startCountdown()
            }

            override fun onComplete() {
                this@ClubInputVerifyCodeActivity.hideLoading()
            }

            override fun onError(code: Int, message: String?) {
                if (message.isNullOrEmpty()) {
                    ToastUtils.show(ResourceUtils.getString(R.string.user_club_login_api_unknown_error))
                } else {
                    ToastUtils.show(message)
                }
            }

            override fun onNetworkError() {
                ToastUtils.show(ResourceUtils.getString(R.string.user_club_login_api_network_error))
            }

        }
        // Same request as the phone screen, moved onto the schedulers from AsyncSchedulers.
        val tempSub = UserHttpClient.api()
            .sendVerifyCode(phone)
            .compose(AsyncSchedulers.applySchedulers())
            .subscribeWith(sendCodeSubscriber)
        tempSub?.let { this@ClubInputVerifyCodeActivity.addDisposable(it.getDisposable()) }
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is shown after a 100 ms delay, and skipped when ActivityUtils.isAlive
        // reports false by then.
        Handler().postDelayed({
            if (!ActivityUtils.isAlive(this)) {
                return@postDelayed
            }
            KeyboardUtils.showKeyboard(this@ClubInputVerifyCodeActivity.inputCode)
        }, 100)
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideKeyboard(this@ClubInputVerifyCodeActivity.inputCode)
    }

    private val clubToolBar: Toolbar get() = this.findViewById(R.id.club_tool_bar)

    fun showLoading() {
        // Hides the keyboard before the modal progress dialog appears.
        KeyboardUtils.hideKeyboard(this.inputCode)
        this.loadingDialog.showProgress(false, false)
    }

    fun hideLoading() {
        this.loadingDialog.hideProgress()
    }

    override fun getPageName(): String {
        // Returns the same page name as the phone-entry screen.
        return "login_phone_page"
    }

}
