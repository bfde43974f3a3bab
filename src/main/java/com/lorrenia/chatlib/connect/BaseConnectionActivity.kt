/*
 * Base activity for chat screens that lays a ConnectionView overlay over the chat_container view
 * while the chat connection is down. checkConnection runs on resume and on each ConnectionEvent
 * while no attempt is pending, and it checks Rong and/or IM state as ChatSwitches enable them. The
 * first time it finds a disconnection that may be retried, it opens a waiting dialog and starts
 * connecting; after that it only shows or hides the overlay. While an attempt is pending,
 * CONNECTED hides the dialog and overlay and calls onConnectionRestored, CONNECTING is ignored,
 * and any other code shows the overlay with that code plus a failure toast.
 */
package com.lorrenia.chatlib.connect

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.chatlib.ChatIMManager
import com.lorrenia.chatlib.ChatSwitches
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.RongChatHelper
import com.lorrenia.chatlib.event.ConnectionEvent
import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.event.EventBus
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.imsdk.ImConnectionStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imlib.RongIMClient

/**
 * 用于聊天相关的界面在连接断开时弹出禁止交互的重连界面
 */
abstract class BaseConnectionActivity<P : MvpPresenter<*>, V : BaseDetailCallback> : MvpActivity<P, V>() {

    private var multiLoginShown = false
    private var connectionView: ConnectionView? = null
    private var waitingDialog: Dialog? = null

    /**
     * Set by showWaitingDialog and cleared on success or error; while it is true, resume checks
     * are skipped and events are read as the outcome of the attempt.
     */
    private var waitingForConnection = false
    /**
     * Set once and never cleared here, so an activity instance retries on its own at most once;
     * later attempts come from the overlay's connect button.
     */
    private var reconnectAttempted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeConnectionEvents()
    }

    override fun onResume() {
        super.onResume()
        if (!waitingForConnection) checkConnection()
    }

    override fun onDestroy() {
        waitingDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * 显示或隐藏重连界面
     */
    fun setMultiLoginShow(flag: Boolean, code: Int? = 0) {
        // Does nothing when the state is unchanged or an attempt is pending. For this reason
        // dismissWaitingDialog and showConnectionError clear waitingForConnection before calling
        // it.
        if (flag == multiLoginShown) return
        if (waitingForConnection) return
        if (flag) {
            // The overlay is created once and reused. The cast throws if the layout has no
            // chat_container ViewGroup.
            if (connectionView == null) {
                connectionView = ConnectionView(this)
                connectionView?.setOnConnectButtonClickListener(View.OnClickListener { showWaitingDialog() })
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                (findViewById<View>(R.id.chat_container) as ViewGroup).addView(connectionView, layoutParams)

            }
            multiLoginShown = true
            connectionView?.visibility = View.VISIBLE
            // A null code is shown as 0.
            connectionView?.setErrorCode(code ?: 0)
            onConnectionViewShown()
        } else {
            multiLoginShown = false
            onConnectionViewHidden()
            connectionView?.visibility = View.GONE
        }
    }

    /**
     * 创建等待对话框
     *
     * @param cancelableListener 对话框取消事件的监听器
     */
    private fun createWaitingDialog(context: Context, cancelableListener: DialogInterface.OnCancelListener?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.chatlib_view_waiting_dialog, null, false)
        val waitingDialog = Dialog(context, R.style.chatlib_waiting_dialog)
        waitingDialog.setCanceledOnTouchOutside(false)
        waitingDialog.setOnCancelListener(cancelableListener)
        waitingDialog.setContentView(view)
        return waitingDialog
    }

    /**
     * 收起等待对话框
     */
    private fun dismissWaitingDialog() {
        // Must be cleared before setMultiLoginShow(false), which would otherwise return early and
        // leave the overlay visible.
        waitingForConnection = false
        waitingDialog?.takeIf { it.isShowing }?.dismiss()
        setMultiLoginShow(false)
        onConnectionRestored()
    }

    /**
     * 显示连接错误
     */
    private fun showConnectionError(code: Int?) {
        waitingForConnection = false
        waitingDialog?.dismiss()
        setMultiLoginShow(true, code)
        showReconnectFailedToast()
    }

    /**
     * Example: on the first resume, Rong is disconnected and not kicked by another client, so the
     * dialog opens and the method returns, skipping the IM branch. Later calls find
     * reconnectAttempted true and only toggle the overlay. When both switches are on and the Rong
     * branch falls through, the IM branch's setMultiLoginShow call runs after it.
     */
    private fun checkConnection() {
        if (ChatSwitches.isRongEnabled) {
            val rongChat = RongChatHelper.getInstance()
            val connected = rongChat.isConnected

            // 未连接、尚未尝试过重连且没有被其他端踢下线时，先尝试重连
            if (!connected && !reconnectAttempted
                    && rongChat.connectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                reconnectAttempted = true
                showWaitingDialog()
                return
            }

            reconnectAttempted = true
            setMultiLoginShow(!connected)
        }
        if (ChatSwitches.isImEnabled) {
            val isConnecting = ChatIMManager.getInstance().isConnecting
            // FAREWELL status is left out of the automatic retry, as
            // KICKED_OFFLINE_BY_OTHER_CLIENT is for Rong.
            if (!isConnecting && !reconnectAttempted && ChatIMManager.getInstance().connectionStatus != ImConnectionStatus.FAREWELL) {
                reconnectAttempted = true
                showWaitingDialog()
                return
            }
            reconnectAttempted = true
            setMultiLoginShow(!isConnecting)
        }
    }

    protected fun showReconnectFailedToast() {
        ToastUtils.show(ResourceUtils.getString(R.string.chatlib_chatlist_reconnect_failtoast))
    }

    private fun subscribeConnectionEvents() {
        // Events are handled on the main thread because the handlers touch views and dialogs.
        addDisposable(EventBus.getDefault().observeEvent(ConnectionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (!waitingForConnection) {
                        // We are not waiting for connection, recheck state
                        checkConnection()
                        return@subscribe
                    }
                    when {
                        // Dismiss dialog if we connect successfully
                        event.code == ConnectionEvent.CONNECTED -> dismissWaitingDialog()
                        // CONNECTING is ignored
                        event.code == ConnectionEvent.CONNECTING -> {}
                        // On any other error
                        else -> showConnectionError(code = event.code)
                    }
                })
    }

    /**
     * Show waiting dialog
     * This also attempts to connect to RongCloud and IM
     */
    private fun showWaitingDialog() {
        // Setting this first makes the next non-CONNECTING event count as the result of this
        // attempt.
        waitingForConnection = true
        if (waitingDialog == null) {
            waitingDialog = createWaitingDialog(this, null)
            // Cancelling the dialog, for example with the back key, runs onBackPressed.
            waitingDialog?.setOnCancelListener { onBackPressed() }
        }
        // The dialog is not shown on a dead activity, but connecting still starts below.
        if (!ActivityUtils.isActivityDead(this)) {
            waitingDialog?.show()
        }
        if (ChatSwitches.isRongEnabled) {
            RongChatHelper.getInstance().connect()
        }
        if (ChatSwitches.isImEnabled) {
            ChatIMManager.getInstance().connectCurrentUser()
        }
    }

    /**
     * 在连接恢复后调用
     */
    protected abstract fun onConnectionRestored()

    /**
     * 在 ConnectionView 显示后被调用
     */
    protected open fun onConnectionViewShown() {}

    /**
     * 在 ConnectionView 隐藏后被调用
     */
    protected open fun onConnectionViewHidden() {}

}
