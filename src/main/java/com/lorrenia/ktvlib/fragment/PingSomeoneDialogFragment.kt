/*
 * Shows a centered dialog that loads mutual followers into a three-column grid, lets the user tick
 * any number of them, and invites the ticked users to the room given in the arguments. onCreate
 * reads the room id, builds the presenter with it and starts the load. The presenter answers
 * through the InviteView callbacks, which either fill the grid or switch to a tips panel. Each tap
 * flips a follower's checked flag, keeps selectedUsers in step and restyles the confirm button.
 * Confirm sends the selected IDs as one comma-joined string, and both invite outcomes show a toast
 * and dismiss.
 */
package com.lorrenia.ktvlib.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoAdapter
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.adapter.FollowerClickListener
import com.lorrenia.ktvlib.adapter.PingSomeoneComponent
import com.lorrenia.ktvlib.contract.PingSomeoneContract.InviteView
import com.lorrenia.ktvlib.rooms.PingSomeonePresenter
import com.lorrenia.quasato.ktv.bean.FollowersBean

class PingSomeoneDialogFragment : MvpDialogFragment<PingSomeonePresenter, InviteView>(), FollowerClickListener, InviteView {
    private var roomId = 0L
    private val adapter = LegoAdapter()
    /**
     * Holds the same bean objects the adapter renders, in the order they were ticked, so the
     * joined ID string follows tap order.
     */
    private val selectedUsers = arrayListOf<FollowersBean.FollowerUserBean>()

    /**
     * These lookups dereference view with !!, so the first access must come after onCreateView has
     * returned a view, or it throws.
     */
    private val recyclerView by lazy { view!!.findViewById<RecyclerView>(R.id.recycler_view) }
    private val confirmButton by lazy { view!!.findViewById<Button>(R.id.confirm) }
    private val cancelButton by lazy { view!!.findViewById<Button>(R.id.cancel) }
    private val tipsLayout by lazy { view!!.findViewById<LinearLayout>(R.id.tips_ll) }
    private val sureLayout by lazy { view!!.findViewById<LinearLayout>(R.id.sure_ll) }
    private val iKnowLayout by lazy { view!!.findViewById<LinearLayout>(R.id.i_know_ll) }
    private val iKnowButton by lazy { view!!.findViewById<Button>(R.id.i_know) }

    override fun createPresenter(): PingSomeonePresenter {
        return PingSomeonePresenter(roomId, this)
    }

    /**
     * Each call builds a new presenter through createPresenter, with the roomId read at that
     * moment.
     */
    fun providePresenter(): MvpPresenter<*>? {
        return createPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_club_ping_someone, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // createPresenter passes roomId, so it is read here before the presenter is first
        // requested (the base creates it in onCreate). A missing argument gives 0.
        roomId = arguments?.getLong("roomId") ?: 0
        super.onCreate(savedInstanceState)
        adapter.register(PingSomeoneComponent(this))

        // Loading starts before the view exists; the grid is filled later when onFollowersLoaded
        // calls showUserList.
        presenter().loadMutualFollowers()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            val params = this.attributes
            // Leaves a 20dp margin on each side, e.g. 1080px wide at density 3 gives 1080 - 120 =
            // 960px; the height multiplies before dividing so 1920px gives 1280px.
            params.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(40f)
            params.height = ScreenUtils.getScreenHeight() * 2 / 3
            params.gravity = Gravity.CENTER
            this.attributes = params
            setWindowAnimations(R.style.BottomDialogAnim)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }

        // Three followers per row.
        val gridLayoutManager = GridLayoutManager(context, 3)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter

        bindClickListeners()
    }

    fun bindClickListeners() {
        confirmButton.setOnClickListener {
            LogUtils.d("PingSomeoneDialogFragment" + selectedUsers.size)
            // The button stays clickable when nothing is selected, so the empty case is caught
            // here with a toast instead of a request.
            if (selectedUsers.isEmpty()) {
                ToastUtils.show(ResourceUtils.getString(R.string.room_select_invite_people))
            } else {
                // Two selected users with IDs 12 and 34 become "12,34".
                val uids = selectedUsers.map { it.userID }.joinToString(",")
                presenter().inviteToRoom(uids)
            }
        }
        cancelButton.setOnClickListener { dismiss() }
        iKnowButton.setOnClickListener { dismiss() }
    }

    fun showUserList(data: MutableList<FollowersBean.FollowerUserBean>?) {
        // A null list and an empty list both show the tips panel instead of an empty grid.
        if (data == null || data.isEmpty()) {
            showTips()
        } else {
            // The list state shows the confirm/cancel row and hides the tips and the single
            // dismiss row; showTips sets the opposite three visibilities.
            adapter.commitData(data)
            tipsLayout.visibility = View.GONE
            sureLayout.visibility = View.VISIBLE
            iKnowLayout.visibility = View.GONE
        }
    }

    private fun showTips() {
        tipsLayout.visibility = View.VISIBLE
        sureLayout.visibility = View.GONE
        iKnowLayout.visibility = View.VISIBLE
    }

    /**
     * Only the look changes: filled style with white text when at least one user is selected, grey
     * style with faded text otherwise.
     */
    private fun updateConfirmButton(active: Boolean) {
        if (active) {
            confirmButton.background = ResourceUtils.getDrawable(R.drawable.ping_some_one_shape)
            confirmButton.setTextColor(ResourceUtils.getColor(R.color.white))
        } else {
            confirmButton.background = ResourceUtils.getDrawable(R.drawable.ping_some_one_shape_gray)
            confirmButton.setTextColor(ResourceUtils.getColor(R.color.black_40))
        }
    }

    override fun onItemClick(itemView: View, bean: FollowersBean.FollowerUserBean?) {
        // A tap on an item without a bean is ignored.
        bean ?: return
        // The checked flag lives on the bean itself, so notifyModelChanged below redraws that cell
        // with its new state.
        bean.isChecked = !bean.isChecked
        if (bean.isChecked) {
            selectedUsers.add(bean)
        } else {
            selectedUsers.remove(bean)
        }
        updateConfirmButton(selectedUsers.isNotEmpty())
        LogUtils.d("PingSomeoneDialogFragment" + selectedUsers.size)
        adapter.notifyModelChanged(bean)
    }

    override fun onFollowersLoaded(users: FollowersBean?) {
        LogUtils.d("PingSomeoneDialogPresenter", users.toString())
        showUserList(users?.userList)
    }

    /**
     * Success and failure both close the dialog; only the toast text differs.
     */
    override fun onInviteSuccess() {
        ToastUtils.show(ResourceUtils.getString(R.string.room_invite_success))
        dismiss()
    }

    override fun onInviteFailed() {
        ToastUtils.show(ResourceUtils.getString(R.string.room_invite_failed))
        dismiss()
    }

    /**
     * A failed or erroring load looks the same to the user as having no mutual followers.
     */
    override fun onLoadFailed() {
        showTips()
    }

    override fun onLoadError() {
        showTips()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The room id travels in the arguments bundle, which the framework keeps when it recreates
         * the fragment, and onCreate reads it back from there.
         */
        fun newInstance(roomId: Long): PingSomeoneDialogFragment {
            val fragment = PingSomeoneDialogFragment()
            val bundle = Bundle()
            bundle.putLong("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
