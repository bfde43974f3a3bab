package com.lorrenia.voicex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.ktvlib.KtvRouter
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean
import com.lorrenia.quasato.user.model.LogoutEvent
import com.lorrenia.voicex.activity.VoiceXRankActivity
import com.lorrenia.voicex.bean.RankEntranceBean
import com.lorrenia.voicex.bean.RoomLabelBean
import com.lorrenia.voicex.presenter.RoomFeedPresenter
import com.lorrenia.voicex.presenter.RoomFeedView
import com.lorrenia.voicex.rank.RankEntranceView
import com.smilehacker.lego.LegoAdapter

/**
 * A page of rooms for the room label in argument "key_room_label": the subclass gives the row
 * types (adapter), the presenter, the layout (with recycler_view and tv_room_feed_state) and the
 * layout manager. A room tap opens the room, a rank entrance tap the leaderboards on its type;
 * logging out empties the page.
 */
abstract class RoomFeedFragment : MvpFragment<RoomFeedPresenter, RoomFeedView>(), RoomFeedView, RoomFeedHost,
    RankEntranceView.RankEntranceListener {

    lateinit var adapter: LegoAdapter
    private var stateView: TextView? = null

    abstract fun createAdapter(): LegoAdapter

    abstract fun getLayoutResId(): Int

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    /** False for a page that shows no feed of its own. */
    protected open fun showsFeed(): Boolean = true

    protected val label: RoomLabelBean?
        get() = arguments?.getParcelable("key_room_label")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!showsFeed()) return
        adapter = createAdapter()
        stateView = view.findViewById(R.id.tv_room_feed_state)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = createLayoutManager()
            adapter = this@RoomFeedFragment.adapter
        }
        addDisposable(EventBus.getDefault().observe(LogoutEvent::class.java)
            .compose(AsyncSchedulers.mainThread())
            .subscribe { onLogout(it) })
        presenter.load(label)
    }

    override fun showItems(items: List<Any>) {
        stateView?.visibility = View.GONE
        adapter.commitData(items)
    }

    override fun showError(message: String) {
        stateView?.visibility = View.VISIBLE
        stateView?.text = message
    }

    override fun onRoomClick(room: PartyFeedRoomBean) {
        val roomId = room.roomId ?: return
        context?.let { KtvRouter.launchRoom(it, roomId) }
    }

    override fun onRankEntranceClick(model: RankEntranceBean) {
        context?.let { VoiceXRankActivity.start(it, type = model.type ?: "rooms") }
    }

    /** The rows of the user who logged out are not shown any longer. */
    open fun onLogout(event: LogoutEvent) {
        adapter.commitData(emptyList<Any>())
    }
}
