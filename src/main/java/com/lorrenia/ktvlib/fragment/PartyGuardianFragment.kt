/*
 * Shows the room's guardian as a small horizontal badge: a 32dp avatar beside the name. When the
 * view is created it first draws the guardian already held in the room session; the inner
 * presenter then asks the HTTP API for the guardian of the room in the arguments, stores the
 * answer back in the session and draws it again. onDestroyView detaches the presenter, so a
 * request still pending cannot draw onto a view that is gone.
 */
package com.lorrenia.ktvlib.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.quasato.ktv.bean.GuardianBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.network.HttpClient
import io.reactivex.disposables.CompositeDisposable

/**
 * The room's guardian badge over the room screen: the guardian's avatar and name. Its presenter
 * loads the guardian from the HTTP API into the room session; a pushed guardian updates it too.
 */
class PartyGuardianFragment : Fragment() {
    private val guardianPresenter = GuardianPresenter()
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null

    fun getGuardianPresenter(): GuardianPresenter = guardianPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val size = ResourceUtils.dp(32)
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            avatarView = ImageView(context).also { addView(it, LinearLayout.LayoutParams(size, size)) }
            nameView = TextView(context).also { addView(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cached guardian shows at once, and the request below may replace it.
        updateGuardian(BubbleUsageStoreHolder.getHelper().guardian)
        guardianPresenter.refresh()
    }

    override fun onDestroyView() {
        guardianPresenter.detach()
        avatarView = null
        nameView = null
        super.onDestroyView()
    }

    /** No guardian hides the badge. */
    fun updateGuardian(bean: GuardianBean?) {
        // Before onCreateView or after onDestroyView there is no view, so nothing is drawn.
        val root = view ?: return
        // A guardian whose uid is 0 hides the badge, yet its name and avatar are still set below;
        // only null returns early.
        root.visibility = if (bean == null || bean.uid == 0L) View.GONE else View.VISIBLE
        if (bean == null) return
        nameView?.text = bean.nickName
        avatarView?.let { GlideImageLoader.with(it).load(bean.avatar).circleCrop().into(it) }
    }

    inner class GuardianPresenter {
        private val disposables = CompositeDisposable()

        fun refresh() {
            // Without arguments nothing is requested; arguments that lack the key give room id 0.
            val roomId = arguments?.getLong(ARG_ROOM_ID) ?: return
            disposables.add(HttpClient.api.getKtvRoomGuardian(roomId)
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe({ guardian ->
                    BubbleUsageStoreHolder.getHelper().guardian = guardian
                    // A failed request leaves the badge as it was.
                    updateGuardian(guardian)
                }, {}))
        }

        /**
         * clear disposes pending requests but keeps the container usable, so refresh works again
         * for a new view.
         */
        fun detach() = disposables.clear()
    }

    companion object {
        private const val ARG_ROOM_ID = "roomId"

        @JvmStatic
        fun newInstance(room: RoomBean): PartyGuardianFragment = PartyGuardianFragment().apply {
            arguments = Bundle().apply { putLong(ARG_ROOM_ID, room.id) }
        }
    }
}
