/*
 * Provides a debug panel whose buttons fire room and seat calls on BubbleUsageStore, using the
 * number typed in the text field as a user id where one is needed. Calls that return a stream run
 * on the io scheduler, deliver on the main thread and report through toasts shown by stateless
 * consumer objects. Their subscriptions go into one CompositeDisposable that is disposed in
 * onDestroy, while the seat calls are made without keeping anything. The room id comes from the
 * store's room holder, and 0 is sent when no room is held.
 */
package com.lorrenia.ktvlib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.lorrenia.common.view.dialog.CommonDialogFragment
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.network.ApiException
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.online.smgateway.bean.response.CloseRoomRes
import com.lorrenia.quasato.online.smgateway.bean.response.GetHandsUpListRes
import com.lorrenia.quasato.online.smgateway.bean.response.GetRoomUserListRes
import com.lorrenia.quasato.online.smgateway.bean.response.HandsUpRes
import com.lorrenia.quasato.online.smgateway.bean.response.SetAdminRes
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DebugMethodDialog : CommonDialogFragment() {

    companion object

    private var editText: EditText? = null

    /**
     * Fallback user id for buildSeatItem when the text does not parse; kickUserFromSeat and
     * inviteUserToSeat both return before that can happen, so there the typed id is always used.
     */
    private var defaultUserId = 11255806L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_debug_method, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tapping anywhere on the layout root closes the panel.
        view.findViewById<View>(R.id.root).setOnClickListener { dismiss() }
        editText = view.findViewById<EditText>(R.id.edit_text)
        // These listeners are singleton objects that hold no reference to the fragment, so the
        // same instances are reused across every panel.
        view.findViewById<View>(R.id.test_join_seat_join).setOnClickListener(JoinSeatClickListener)
        view.findViewById<View>(R.id.test_join_seat_accept).setOnClickListener(AcceptSeatClickListener)
        view.findViewById<View>(R.id.test_quit_seat).setOnClickListener { leaveSeat() }
        view.findViewById<View>(R.id.test_handsup).setOnClickListener { handsUp() }
        view.findViewById<View>(R.id.test_handsup_list).setOnClickListener { getHandsUpList() }
        view.findViewById<View>(R.id.get_user_list).setOnClickListener { getRoomUserList() }
        view.findViewById<View>(R.id.call_user_join_seat).setOnClickListener { inviteUserToSeat() }
        view.findViewById<View>(R.id.kick_user_seat).setOnClickListener { kickUserFromSeat() }
        view.findViewById<View>(R.id.set_admin).setOnClickListener { setAdmin() }
        view.findViewById<View>(R.id.close_room).setOnClickListener { closeRoom() }
        view.findViewById<View>(R.id.get_room_id).setOnClickListener(RoomIdClickListener)
        view.findViewById<View>(R.id.get_user_id).setOnClickListener(UserIdClickListener)
        view.findViewById<View>(R.id.kick_user_room).setOnClickListener { kickUserFromRoom() }
    }

    private fun kickUserFromRoom() {
        // toLongOrNull gives null for empty, blank, non-digit or out-of-range text, e.g. "12a" or
        // "9223372036854775808", and the method then only shows the format toast.
        val id = getInputText().toLongOrNull()
        if (id == null) {
            ToastUtils.show("输入格式问题")
            return
        }
        // The id goes back out as a string of the parsed number, so "007" is sent as "7".
        BubbleUsageStore.kickUserFromRoom(id.toString())
    }

    private fun closeRoom() {
        val room = BubbleUsageStore.getRoomHolder().getRoom()
        // Without a current room nothing is requested and no toast is shown.
        if (room != null) {
            val id = room.id
            BubbleUsageStore.closeRoom(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CloseRoomConsumer, CloseRoomErrorConsumer)
                ?.let { disposables.add(it) }
        }
    }

    private fun setAdmin() {
        val user = getInputText().toLongOrNull()
        if (user == null) {
            ToastUtils.show("输入格式问题")
            return
        }
        // With no room held, 0 is sent as the room id and the request still goes out.
        val roomId = BubbleUsageStore.getRoomHolder().getRoom()?.id ?: 0L
        BubbleUsageStore.setAdmin(user, roomId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SetAdminConsumer, SetAdminErrorConsumer)
            ?.let { disposables.add(it) }
    }

    private fun kickUserFromSeat() {
        val uid = getInputText().toLongOrNull()
        if (uid == null) {
            ToastUtils.show("输入格式问题")
            return
        }
        // buildSeatItem parses the same text again, so its userId equals uid. seatId is not set
        // there: the seat the user holds in the room's last seat list is sent, else the default.
        val seatItem = this.buildSeatItem()
        val seatId = BubbleUsageStore.getRoomHolder().getSeatItems()?.firstOrNull { it.userId == uid }?.seatId
        BubbleUsageStore.kickUserFromSeat(seatId ?: seatItem.seatId, uid)
    }

    private fun inviteUserToSeat() {
        val uid = getInputText().toLongOrNull()
        if (uid == null) {
            ToastUtils.show("输入格式问题")
            return
        }
        // The item carries the typed uid and the fixed name from buildSeatItem; its seatId is left
        // at whatever SeatItem defaults to.
        val seatItem = this.buildSeatItem()
        BubbleUsageStore.inviteUserToSeat(seatItem, uid)
    }

    private fun leaveSeat() {
        BubbleUsageStore.leaveSeat(0)
    }

    private fun handsUp() {
        val item = BubbleUsageStore.getRoomHolder().getRoom()
        // Sends room id 0 when no room is held; the result arrives on the main thread through
        // HandsUpConsumer.
        BubbleUsageStore.handsUp(item?.id ?: 0L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HandsUpConsumer, HandsUpErrorConsumer)
            ?.let { disposables.add(it) }
    }

    private fun getHandsUpList() {
        val item = BubbleUsageStore.getRoomHolder().getRoom()
        BubbleUsageStore.getHandsUpList(item?.id ?: 0L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetHandsUpListConsumer, GetHandsUpListErrorConsumer)
            ?.let { disposables.add(it) }
    }

    private fun getRoomUserList() {
        val item = BubbleUsageStore.getRoomHolder().getRoom()
        BubbleUsageStore.getRoomUserList(item?.id ?: 0L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetRoomUserListConsumer, GetRoomUserListErrorConsumer)
            ?.let { disposables.add(it) }
    }

    /**
     * Reads getCurrentRoom rather than the room holder used by the request buttons, and shows -1
     * when there is none.
     */
    private object RoomIdClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val room = BubbleUsageStore.getCurrentRoom()
            ToastUtils.show("roomId:${room?.id ?: -1L}")
        }
    }

    private object UserIdClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val userId = UserManager.getCurrentUserId()
            // Shows "-1" when no current user id is available.
            ToastUtils.show("userId:${userId ?: "-1"}")
        }
    }

    private object JoinSeatClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            BubbleUsageStore.joinSeat(0, 0)
        }
    }

    private object AcceptSeatClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Same call as JoinSeatClickListener except that the second argument is 1.
            BubbleUsageStore.joinSeat(0, 1)
        }
    }

    /**
     * Builds a throwaway seat item from the text field: "42" gives userId 42, while "abc" or empty
     * text gives defaultUserId; the user name is always "testc".
     */
    private fun buildSeatItem(): SeatItem {
        val edUid = getInputText().toLongOrNull()
        val uid = if (edUid == null) {
            defaultUserId
        } else {
            edUid
        }
        return SeatItem().apply {
            userId = uid
            userName = "testc"
        }
    }

    private fun getInputText(): String {
        // Returns an empty string while editText is unset, which every parse here turns into null.
        return editText?.text?.toString() ?: ""
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending requests from reaching the toast consumers once the fragment is
        // gone, and any subscription added to the composite afterwards is disposed as soon as it
        // is added.
        disposables.dispose()
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Declared below its users but initialized at construction, before any button can be clicked.
     */
    private val disposables = CompositeDisposable()

    /**
     * Success and error consumers are objects with no fragment reference, so a late result only
     * shows a toast through ToastUtils.
     */
    private object SetAdminConsumer : Consumer<SetAdminRes> {
        override fun accept(t: SetAdminRes) {
            showSetAdminSuccess(t)
        }

        private fun showSetAdminSuccess(t: SetAdminRes) {
            ToastUtils.show("设置管理员成功")
        }
    }

    private object SetAdminErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showSetAdminError(t)
        }

        private fun showSetAdminError(t: Throwable) {
            val sb = StringBuilder("设置管理员失败 ")
            // Only an ApiException adds its code and message; any other throwable shows just the
            // prefix, e.g. "设置管理员失败 ".
            val ex = t as? ApiException
            if (ex != null) {
                sb.append("code:${ex.errCode} msg:${ex.errMsg}")
            }
            ToastUtils.show(sb.toString())
        }
    }

    private object CloseRoomConsumer : Consumer<CloseRoomRes> {
        override fun accept(t: CloseRoomRes) {
            showCloseRoomSuccess(t)
        }

        private fun showCloseRoomSuccess(t: CloseRoomRes) {
            ToastUtils.show("关闭(解散)房间成功")
        }
    }

    private object CloseRoomErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showCloseRoomError(t)
        }

        private fun showCloseRoomError(t: Throwable) {
            val sb = StringBuilder("关闭(解散)房间失败 ")
            // Same handling as for set admin: only ApiException errors add code and msg to the
            // prefix.
            val ex = t as? ApiException
            if (ex != null) {
                sb.append("code:${ex.errCode} msg:${ex.errMsg}")
            }
            ToastUtils.show(sb.toString())
        }
    }

    private object GetHandsUpListConsumer : Consumer<GetHandsUpListRes> {
        override fun accept(t: GetHandsUpListRes) {
            showHandsUpList(t)
        }

        private fun showHandsUpList(t: GetHandsUpListRes) {
            val sb = StringBuilder("获取举手列表成功:")
            // A null list is printed as "null" by the template, e.g. "列表大小:null".
            sb.append("列表大小:${t.handsUpList?.size}")
            ToastUtils.show(sb.toString())
        }
    }

    private object GetHandsUpListErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showHandsUpListError(t)
        }

        private fun showHandsUpListError(t: Throwable) {
            val sb = StringBuilder("获取举手列表失败")
            // Appended directly after the prefix with no separator, and nothing is appended when
            // the message is null.
            sb.append(t.message ?: "")
            ToastUtils.show(sb.toString())
        }
    }

    private object GetRoomUserListConsumer : Consumer<GetRoomUserListRes> {
        override fun accept(t: GetRoomUserListRes) {
            showRoomUserList(t)
        }

        private fun showRoomUserList(t: GetRoomUserListRes) {
            val sb = StringBuilder()
            sb.apply {
                append("获取用户列表成功:")
                val roomUserList = t.roomUserList
                // A null list shows only the prefix; otherwise all three counts follow with no
                // separators, each missing group counted as 0, e.g.
                // "seatUserSize:2followUserSize:0normalUserSize:5".
                if (roomUserList != null) {
                    append("seatUserSize:${roomUserList.seatUsers?.size ?: 0}")
                    append("followUserSize:${roomUserList.followedUsers?.size ?: 0}")
                    append("normalUserSize:${roomUserList.normalUsers?.size ?: 0}")
                }
            }
            ToastUtils.show(sb.toString())
        }
    }

    private object GetRoomUserListErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showRoomUserListError(t)
        }

        private fun showRoomUserListError(t: Throwable) {
            val sb = StringBuilder()
            sb.apply {
                append("获取用户列表失败:")
                // A null message leaves just the prefix ending in the colon.
                append(t.message ?: "")
            }
            ToastUtils.show(sb.toString())
        }
    }

    private object HandsUpConsumer : Consumer<HandsUpRes> {
        override fun accept(t: HandsUpRes) {
            showHandsUpSuccess(t)
        }

        private fun showHandsUpSuccess(t: HandsUpRes) {
            ToastUtils.show("举手成功")
        }
    }

    private object HandsUpErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showHandsUpError(t)
        }

        private fun showHandsUpError(t: Throwable) {
            // The throwable is not inspected, so every failure shows the same text.
            ToastUtils.show("举手失败")
        }
    }
}
