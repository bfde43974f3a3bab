/*
 * Shows a VIP promotion dialog whose title, description and button label come from
 * VipPromotionModel. onCreate sets the content layout, then fills the text and attaches listeners.
 * Showing the dialog clears a UserPrefs flag. Confirming routes to the model's URL when one is
 * present. Every dismissal logs an analytics event that reports whether that routing happened.
 */
package com.lorrenia.quasato.user.vip

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserPrefs

class VipPromotionDialog(
    context: Context,
    val model: VipPromotionModel
) : Dialog(context) {

    // region Views
    private val btnConfirm: QuasaToButton
        get() = findViewById(R.id.btn_confirm)
    /**
     * These getters call findViewById on every access, so they only resolve after setContentView
     * has run in onCreate.
     */
    private val imgClose: ImageView
        get() = findViewById(R.id.img_close)
    private val tvTitle: TextView
        get() = findViewById(R.id.tv_title)
    private val tvDesc: TextView
        get() = findViewById(R.id.tv_description)
    // endregion

    private var confirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise Android throws.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.user_dialog_vip_promotion)
        bindText()
        bindListeners()
    }

    private fun bindText() {
        // A null model field leaves the layout's default text in place.
        model.title?.let { tvTitle.text = it }
        model.description?.let { tvDesc.text = it }
        model.buttonText?.let { btnConfirm.text = it }
    }

    override fun show() {
        super.show()
        UserPrefs.userShowPurchaseVipDialog = false
    }

    private fun bindListeners() {
        btnConfirm.setListener {
            val url = model.url
            // A null or empty URL just closes the dialog, and confirmed stays false.
            if (!url.isNullOrEmpty()) {
                Router.route(context, url)
                confirmed = true
            }
            dismiss()
        }
        imgClose.setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        // This logs on every dismissal, including the close icon, with result true only after a
        // successful route.
        super.dismiss()
        AnalyticsTracker.getInstance().logEvent(
            "library",
            "click",
            "vip_share",
            StateManager.getInstance().currentPage,
            MapUtils.of("result", confirmed)
        )
    }

}
