package com.lorrenia.ktvlib.fragment

import android.content.Context
import android.os.Message
import androidx.fragment.app.Fragment
import com.lorrenia.ktvlib.KtvBaseActivity
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.ktvlib.preference.KtvHelper
import com.lorrenia.quasato.ktv.bean.RoomBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

/**
 * Base of the party room's fragments: they receive the room's event codes through handleMessage
 * (from the activity's KtvHandler), send their own codes the same way, and share the room session.
 */
abstract class BaseFragment : Fragment() {
    @JvmField
    val TAG: String = javaClass.simpleName
    val logTag: String get() = TAG

    @JvmField
    protected var activityRef: WeakReference<KtvBaseActivity<*, *>> = WeakReference(null)

    private val disposables = CompositeDisposable()
    private var joinDisposable: Disposable? = null
    private val roomStatus = RoomStatus()

    /** The user's mic state in the room, shared by the room's fragments. */
    class RoomStatus {
        @JvmField
        var muted: Boolean = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityRef = WeakReference(context as? KtvBaseActivity<*, *>)
    }

    fun bindActivity(activity: KtvBaseActivity<*, *>?) {
        if (activity != null) activityRef = WeakReference(activity)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /** Returns true when the fragment consumed the back press. */
    open fun onBackPressed(): Boolean = false

    open fun handleMessage(msg: Message?) {
    }

    open fun postRunnable(runnable: Runnable) {
        view?.post(runnable)
    }

    fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    fun disposeAll() {
        disposables.clear()
    }

    fun getJoinDisposable(): Disposable? = joinDisposable

    fun setJoinDisposable(d: Disposable?) {
        joinDisposable = d
    }

    /** A room starts with the user's mic on; the seat panel mutes it from there. */
    fun initRoomState() {
        getRoomStatus().muted = false
    }

    fun getRoomStatus(): RoomStatus = (parentFragment as? BaseFragment)?.getRoomStatus() ?: roomStatus

    fun getRoomSession(): KtvHelper = BubbleUsageStoreHolder.getHelper()

    /** The room of the screen: the session's room, else the one the screen was opened with. */
    fun getRoomBean(): RoomBean = getRoomSession().getRoom()
        ?: BubbleUsageStoreHolder.getCurrentRoom()
        ?: activity?.intent?.getParcelableExtra("ktv_room_bean")
        ?: throw IllegalStateException("no room")

    fun currentRoomId(): Long = getRoomSession().getRoom()?.id ?: BubbleUsageStoreHolder.getCurrentRoom()?.id ?: 0L

    /** Setup is skipped once the screen is going away. */
    fun shouldSkipSetup(): Boolean = activity?.isFinishing ?: true

    /** Sends a screen event code to the room screen's handler. */
    fun sendEvent(code: Int) = onEvent(code, null)

    fun sendTrackEvent(code: Int) = onEvent(code, null)

    fun onEvent(code: Int, obj: Any?) {
        activityRef.get()?.handler?.onEvent(code, obj)
    }

    fun finishParty() {
        activity?.finish()
    }
}
