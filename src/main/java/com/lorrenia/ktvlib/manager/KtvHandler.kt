package com.lorrenia.ktvlib.manager

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lorrenia.ktvlib.KtvBaseActivity
import com.lorrenia.ktvlib.fragment.BaseFragment
import java.lang.ref.WeakReference

/**
 * The UI-event pump of a room screen, a main-thread Handler. Events reach it from the room store
 * and the voice engine as codes; each is posted to the main thread, handed to the activity's
 * dispatchMessage and from there to every BaseFragment the activity holds (children included).
 */
class KtvHandler(activity: Activity) : Handler(Looper.getMainLooper()), BubbleUsageStoreListener {
    private val activityRef = WeakReference(activity)
    @Volatile
    private var released = false

    fun messageHandler(): Handler = this

    fun send(msg: Message?) {
        if (msg == null || released) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(msg)
        } else {
            post { deliver(msg) }
        }
    }

    private fun deliver(msg: Message) {
        if (released) return
        val activity = activityRef.get()
        if (activity is KtvBaseActivity<*, *>) {
            activity.dispatchMessage(msg)
        } else {
            handleMessage(msg)
        }
    }

    /** Hands the message to every BaseFragment of the activity, parents before children. */
    override fun handleMessage(msg: Message) {
        val activity = activityRef.get() as? FragmentActivity ?: return
        dispatch(activity.supportFragmentManager.fragments, msg)
    }

    private fun dispatch(fragments: List<Fragment>, msg: Message) {
        for (f in fragments.toList()) {
            if (f is BaseFragment) f.handleMessage(msg)
            if (f.isAdded) dispatch(f.childFragmentManager.fragments, msg)
        }
    }

    fun release() {
        released = true
        removeCallbacksAndMessages(null)
        activityRef.clear()
    }

    private fun message(code: Int, arg1: Int, arg2: Int, obj: Any?): Message = Message.obtain().also {
        it.what = code
        it.arg1 = arg1
        it.arg2 = arg2
        it.obj = obj
    }

    override fun onEvent(code: Int, obj: Any?) = send(message(code, 0, 0, obj))

    override fun onEventWithArg(code: Int, arg1: Int, obj: Any?) = send(message(code, arg1, 0, obj))

    override fun onEventWithArgs(code: Int, arg1: Int, arg2: Int, obj: Any?) = send(message(code, arg1, arg2, obj))
}
