/*
 * Collects a phone number, requests a verification code for it, and on success opens the
 * code-entry screen with the prefixed number. A text watcher keeps the next button enabled only
 * while the field holds exactly 11 characters. A click passes a fast-click guard, logs an
 * analytics event, hides the keyboard and calls sendVerifyCode. That method shows a modal loading
 * dialog, subscribes to the send-code request and hands the subscription's disposable to the base
 * activity. Resume and pause show and hide the soft keyboard for the field.
 */
package com.lorrenia.club.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.network.model.RxJSONResult
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.ActivityUtils
import com.lorrenia.framework.utils.keyboard.KeyboardUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.login.phone.FastClickChecker
import com.lorrenia.quasato.user.network.UserHttpClient

class ClubInputPhoneActivity : BaseActivity() {

    companion object Launcher {

        fun start(context: Context) {
            val intent = Intent(context, ClubInputPhoneActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * Created lazily, so no dialog is built until the first request shows it.
     */
    private val loadingDialog by lazy {
        LoadingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_input_phone)

        this.inputPhone.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // Counts characters, not digits: ten characters keep the button disabled, an
                // eleventh enables it, and deleting one disables it again.
                this@ClubInputPhoneActivity.btnNext.isEnabled = this@ClubInputPhoneActivity.inputPhone.length() == 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        this.btnNext.setOnClickListener {
            // When FastClickChecker.isFastClick() reports true the tap is dropped before any
            // tracking or request.
            if (FastClickChecker.isFastClick()) return@setOnClickListener
            AnalyticsTracker.getInstance().track("next", null)
            KeyboardUtils.hideKeyboard(this.inputPhone)
            this.sendVerifyCode()
        }

    }

    private fun sendVerifyCode() {
        // The entered number is sent with the "86" country code in front
        val phone = "86" + this.inputPhone.text
        this.showLoading()
        // The loading dialog is hidden in onComplete; the error callbacks only show a toast.
        val subscriber = UserHttpClient.api().sendVerifyCode(phone).compose(AsyncSchedulers.applySchedulers()).subscribeWith(object : ApiCallback<RxJSONResult<Any?>>() {
            override fun onNext(model: RxJSONResult<Any?>) {
                this.handleSendResult(model)
            }

            private fun handleSendResult(model: RxJSONResult<Any?>) {
                // The response body is not read: any onNext opens the code screen with the same
                // prefixed phone.
                ClubInputVerifyCodeActivity.Launcher.start(this@ClubInputPhoneActivity, phone)
            }

            override fun onComplete() {
                this@ClubInputPhoneActivity.hideLoading()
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

        })
        // The safe call covers a null subscriber; the disposable goes to addDisposable from
        // BaseActivity.
        subscriber?.let { this.addDisposable(it.getDisposable()) }
    }

    fun showLoading() {
        this.loadingDialog.showProgress(false, false)
    }

    fun hideLoading() {
        this.loadingDialog.hideProgress()
    }

    override fun getPageName(): String {
        return "login_phone_page"
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is shown after a 100 ms delay, and skipped when ActivityUtils.isAlive
        // reports false by then.
        Handler().postDelayed({
            if (!ActivityUtils.isAlive(this)) {
                return@postDelayed
            }
            KeyboardUtils.showKeyboard(this@ClubInputPhoneActivity.inputPhone)
        }, 100)
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideKeyboard(this.inputPhone)
    }

    /**
     * The getter calls findViewById on every access; nothing is cached.
     */
    private val inputPhone: EditText
        get() {
            return this.findViewById(R.id.club_input_phone)
        }

    private val btnNext: TextView
        get() {
            return this.findViewById(R.id.club_btn_next)
        }

}
