/*
 * Shows a full-screen dialog announcing an experience gain. It closes on a tap anywhere on its
 * root view, or by itself three seconds after show. The timer subscription is kept in a disposable
 * container that dismiss clears, so a dialog already closed by hand is not dismissed again by a
 * late timer.
 */
package com.lorrenia.voicex.user.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * level exp increase
 *
 *
 */
class LevelExpIncreaseDialog(
    ctx: Context,
    private val exp: Int
) : Dialog(
    ctx,
    R.style.levelDialogStyle
) {

    private val disposables = CompositeDisposable()

    private val tvExp: TextView by bindView(R.id.exp_increase_number)

    private val lyRoot: View by bindView(R.id.root_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setupWindow()
        setContentView(R.layout.user_dialog_level_exp_increase)
    }

    override fun show() {
        // super.show() runs onCreate on the first show, so the layout is inflated before the bound
        // views below are touched.
        super.show()
        lyRoot.setOnClickListener {
            dismiss()
        }
        // For an exp of 20 this reads " +20", with a leading space.
        tvExp.text = " +$exp"
        disposables.add(
            Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dismiss()
                }
        )
    }

    private fun setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        }
        // Stretches the window to fill the screen, so the root view's tap-to-close area covers all
        // of it.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun dismiss() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.dismiss()
    }
}
