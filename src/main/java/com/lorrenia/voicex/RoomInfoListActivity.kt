/*
 * Shows a room's name, number, topic and announcement, or an error message with a reload button,
 * depending on what the presenter reports. onCreate binds the views, then asks RoomInfoPresenter
 * to load the room without refresh. A tap on the reload button asks again with refresh.
 * showRoomInfo and showError both call hideLoading first, and each switches between the rows block
 * and the error views.
 */
package com.lorrenia.voicex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.voicex.contract.RoomInfoContract
import com.lorrenia.voicex.home.RoomInfoPresenter

/**
 * The info of one party room (GET ktv/room/info), for the room of the intent: extra
 * "ktv_room_extra_bean" or the "roomId" string, as the room screens pass it.
 */
class RoomInfoListActivity : MvpActivity<RoomInfoContract.Presenter, RoomInfoContract.View>(), RoomInfoContract.View {

    companion object {
        @JvmStatic
        fun start(context: Context, roomId: String) {
            val intent = Intent(context, RoomInfoListActivity::class.java).putExtra("roomId", roomId)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * These are assigned in onCreate before the first presenter call, so the view callbacks can
     * rely on them.
     */
    private lateinit var rows: View
    private lateinit var errorText: TextView
    private lateinit var reload: Button

    override fun createPresenter(): RoomInfoContract.Presenter = RoomInfoPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.voicex_activity_room_info_list)
        rows = findViewById(R.id.ll_room_info)
        errorText = findViewById(R.id.tv_room_info_error)
        reload = findViewById(R.id.btn_room_info_reload)
        reload.setOnClickListener { presenter.loadRoomInfo(true) }
        // The first load passes refresh false, while a reload tap passes true.
        presenter.loadRoomInfo(false)
    }

    override fun showRoomInfo(model: RoomExtraBean) {
        hideLoading()
        val room = model.room
        errorText.visibility = View.GONE
        reload.visibility = View.GONE
        rows.visibility = View.VISIBLE
        // A missing room or missing field shows as empty text instead of the word "null".
        findViewById<TextView>(R.id.tv_room_info_name).text = room?.name.orEmpty()
        findViewById<TextView>(R.id.tv_room_info_id).text = room?.index?.toString().orEmpty()
        findViewById<TextView>(R.id.tv_room_info_topic).text = room?.topic.orEmpty()
        findViewById<TextView>(R.id.tv_room_info_announcement).text = room?.announcement.orEmpty()
    }

    override fun showError(message: String, reload: String) {
        hideLoading()
        rows.visibility = View.GONE
        errorText.text = message
        errorText.visibility = View.VISIBLE
        // The parameter reload shadows the button field, so this.reload is needed to reach the
        // button.
        this.reload.text = reload
        this.reload.visibility = View.VISIBLE
    }
}
