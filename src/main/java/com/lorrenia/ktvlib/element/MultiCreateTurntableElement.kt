/*
 * Builds the panel where the user picks an entry gold amount and a player count for a new
 * multi-player turntable, chooses whether to join it, and submits it. The host must call
 * setTurntableConfig first, because that fills the selectors, rule text and join box and is the
 * only step that enables OK. Pressing OK builds a CreateTurntableRequest, sends it through
 * BubbleUsageStore and logs an analytics event. On success the panel slides away, and an
 * ApiException on failure goes to the CreateTurntableListener.
 */
package com.lorrenia.ktvlib.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewAnimator
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.applyClickEffect
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.network.ApiCallback
import com.lorrenia.ktvlib.network.ApiException
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.quasato.online.bean.TurntableConfig
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse
import com.lorrenia.quasato.online.smgateway.bean.turntable.CreateTurntableRequest
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import io.reactivex.disposables.CompositeDisposable

class MultiCreateTurntableElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Callbacks to the host: onClose when the user dismisses the panel through close(), and
     * onError with the API failure of a create request.
     */
    interface CreateTurntableListener {
        fun onClose()
        fun onError(e: ApiException)
    }

    private var createListener: CreateTurntableListener? = null

    private val contentContainer: ViewAnimator by bindView(R.id.content_container)

    private val goldSelector: TurntableSettingsSelectorElement by bindView(R.id.gold_selector)

    private val peopleNumberSelector: TurntableSettingsSelectorElement by bindView(R.id.people_number_selector)

    private val ivDesc: ImageView by bindView(R.id.turntable_desc)

    private val ok: View by bindView(R.id.turntable_ok)

    private val vDescContainer: ScrollView by bindView(R.id.desc_container)

    private val tvDesc: TextView by bindView(R.id.desc)

    private val cbTurntableJoin: CheckBox by bindView(R.id.turntable_join)

    private val disposables = CompositeDisposable()

    /**
     * Inflation must come first, since every bound view is looked up inside this layout. OK then
     * starts disabled until setTurntableConfig runs.
     */
    init {
        View.inflate(context, R.layout.layout_multi_create_turntable_panel, this)
        goldSelector.setName(ResourceUtils.getString(R.string.multi_turntable_settings_gold_title2))
        peopleNumberSelector.setName(ResourceUtils.getString(R.string.multi_turntable_settings_people_num_title2))
        setOkEnabled(false)
        ok.applyClickEffect()
        ok.setOnClickListener {
            val gold = goldSelector.getValue()
            val peopleNumber = peopleNumberSelector.getValue()
            // A zero from either selector means there is no usable choice, so the click does
            // nothing and nothing is sent or logged.
            if (gold == 0 || peopleNumber == 0) {
                return@setOnClickListener
            }
            val request = CreateTurntableRequest().apply {
                this.gold = gold
                countLimit = peopleNumber
                isWithMe = cbTurntableJoin.isChecked
                mode = 0
            }
            submitRequest(request)
            logCreate(request)
        }
        ivDesc.setOnClickListener {
            if (contentContainer.displayedChild == 0) {
                showDescPanel()
            } else {
                showMainPanel()
            }
        }
        // Taps on the panel background that no child view consumes dismiss the panel and notify
        // the listener.
        setOnClickListener { close() }
    }


    /**
     * Sends super_winner_set only when BubbleUsageStore holds a turntable log with a record,
     * taking page and source from it. A missing user id is sent as an empty string and the join
     * choice as 1 or 0. Any exception is printed and swallowed, so logging cannot interrupt
     * creation.
     */
    private fun logCreate(request: CreateTurntableRequest) {
        try {
            val turntableLog = BubbleUsageStore.getInstance().getTurntableLog()
            if (turntableLog?.logRecord != null) {
                AnalyticsTracker.getInstance().logEvent(turntableLog.logRecord.page, "super_winner_set", turntableLog.logRecord.source, mapOf(
                        "user_id" to (UserManager.getCurrentUserId() ?: ""),
                        "admission_fee" to request.gold,
                        "max_players" to request.countLimit,
                        "join" to if (request.isWithMe) 1 else 0
                ))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showMainPanel() {
        contentContainer.displayedChild = 0
        ivDesc.setImageResource(R.drawable.ic_multi_turntable_panel_desc)
    }

    private fun showDescPanel() {
        contentContainer.displayedChild = 1
        ivDesc.setImageResource(R.drawable.ic_multi_turntable_panel_back)
        vDescContainer.scrollTo(0, 0)
    }

    /**
     * OK is disabled while the call is in flight so repeated taps cannot send duplicate requests.
     * The button comes back in onFailure and onFinish.
     */
    private fun submitRequest(request: CreateTurntableRequest) {
        setOkEnabled(false)
        val callback = object : ApiCallback<SMGatewayResponse<*>>() {
            // Success only hides the panel. Unlike close(), it does not call onClose.
            override fun onSuccess(t: SMGatewayResponse<*>) {
                hideWithAnimation()
            }

            override fun onFailure(t: Throwable) {
                (t as? ApiException)?.let {
                    createListener?.onError(it)
                }
                setOkEnabled(true)
            }

            override fun onFinish() {
                setOkEnabled(true)
            }
        }
        BubbleUsageStore.createTurntable(request)
                .subscribe(callback)
        // Keeping the disposable lets onDetachedFromWindow cancel a request still pending when the
        // view leaves the window.
        disposables.add(callback.getDisposable())
    }

    fun setTurntableConfig(config: TurntableConfig) {
        config.goldList?.let {
            // The remembered choice wins only if it is still offered. With options 100, 500 and
            // 1000, a saved 500 is selected, while a saved 200 falls back to defaultGold. A null
            // list leaves the selector untouched.
            val selectedGold = if (it.contains(UserPrefs.lastTurntableGold)) {
                UserPrefs.lastTurntableGold
            } else {
                config.defaultGold
            }
            goldSelector.setOptions(it, selectedGold, 0)
        }

        config.peopleNumList?.let {
            val selectedPeopleNum = if (it.contains(UserPrefs.lastTurntablePeople)) {
                UserPrefs.lastTurntablePeople
            } else {
                config.defaultPeopleNum
            }
            peopleNumberSelector.setOptions(it, selectedPeopleNum, 1)
        }

        tvDesc.text = config.rule
        setOkEnabled(true)

        // The saved flag is restored before the listener is attached, so only later user toggles
        // are written back to UserPrefs.
        cbTurntableJoin.isChecked = UserPrefs.isLastTurntableJoin
        cbTurntableJoin.setOnCheckedChangeListener(JoinCheckListener)
    }

    /**
     * Repeated calls are ignored once the view is no longer VISIBLE. The view is marked INVISIBLE
     * at once, and the 300 ms set slides it down by the parent's full height while fading it out.
     * AnimationSet(false) lets each child keep its own interpolator.
     */
    fun hideWithAnimation() {
        if (visibility != View.VISIBLE) {
            return
        }
        visibility = View.INVISIBLE
        val animationSet = AnimationSet(false)
        animationSet.duration = 300L
        animationSet.addAnimation(TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f))
        animationSet.addAnimation(AlphaAnimation(1f, 0f))
        startAnimation(animationSet)
    }

    fun close() {
        hideWithAnimation()
        createListener?.onClose()
    }

    private fun setOkEnabled(enabled: Boolean) {
        if (enabled) {
            ok.isEnabled = true
            ok.alpha = 1f
        } else {
            ok.isEnabled = false
            ok.alpha = 0.5f
        }
    }

    fun setCreateTurntableListener(listener: CreateTurntableListener?) {
        createListener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes pending calls but leaves the container usable if the view is attached
        // again.
        disposables.clear()
    }

    /**
     * A stateless singleton, so one instance serves every panel. It stores each toggle as the
     * starting value for the next panel.
     */
    private object JoinCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            UserPrefs.isLastTurntableJoin = isChecked
        }
    }
}
