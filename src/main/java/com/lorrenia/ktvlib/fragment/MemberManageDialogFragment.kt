/*
 * Shows a bottom-sheet dialog for managing one room member. newInstance packs the target user id
 * and four flags into the arguments bundle, and onCreate reads them back through loadArguments; a
 * missing bundle or id dismisses the dialog at once. onViewCreated embeds a ClubProfileFragment,
 * wiring its callbacks to dismiss the sheet and to forward kick or close events to the listener.
 * It then shows the move-or-invite and make-admin buttons depending on whether the viewer is a
 * manager and whether the target is on mic, and each click makes one listener call before
 * dismissing. The listener is kept in a plain field, not in the bundle, so it is set only through
 * newInstance or the setter.
 */
package com.lorrenia.ktvlib.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseDialogFragment
import com.lorrenia.quasato.util.RouteUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.keyboard.KeyboardUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.user.UserManager

class MemberManageDialogFragment : BaseDialogFragment() {

    private var userId: String? = null
    private var isManager: Boolean = false
    private var isOnMic: Boolean = false
    private var isOpenMic: Boolean = false
    private var amIManager: Boolean = false

    private var onMemberOperatingListener: OnMemberOperatingListener? = null

    /**
     * Looked up on first access and cached after that; reading it while the fragment has no view
     * throws through view!!.
     */
    val fullProfileButton: TextView by lazy {
        view!!.findViewById<TextView>(R.id.btn_full_profile)
    }

    val btnToSpeakerOrAudience: TextView by lazy {
        view!!.findViewById<TextView>(R.id.btn_move_to_audience)
    }

    val btnMakeToAdmin: TextView by lazy {
        view!!.findViewById<TextView>(R.id.btn_make_to_admin)
    }


    /**
     * Returns false when there is no arguments bundle or it holds no user id string. In that case
     * the flags keep their defaults, and getBoolean yields false for any flag that is absent.
     */
    private fun loadArguments(): Boolean {
        return arguments?.run {
            // This return exits loadArguments itself, not just the run block, because run is
            // inline.
            userId = getString(KEY_USER_ID) ?: return false
            isManager = getBoolean(KEY_IS_MANAGER)
            isOnMic = getBoolean(KEY_IS_ON_MIC)
            isOpenMic = getBoolean(KEY_IS_OPEN_MIC)
            amIManager = getBoolean(KEY_AM_I_A_MANAGER)
            return true
        } ?: return false
    }

    private fun dismissSelf() {
        dismiss()
    }

    fun getOnMemberOperatingListener(): OnMemberOperatingListener? {
        return onMemberOperatingListener
    }

    /**
     * Asks UserManager whether the target userId is the current user; the result matters only when
     * the viewer is not a manager.
     */
    private fun isSelf() : Boolean {
        return UserManager.UserFollowManagerInstance.isCurrentUser(userId)
    }

    fun setOnMemberOperatingListener(onMemberOperatingListener: OnMemberOperatingListener?) {
        this.onMemberOperatingListener = onMemberOperatingListener
    }

    /**
     * Callbacks fired by the buttons and the embedded profile; in every path here the dialog is
     * dismissed right after the call.
     */
    interface OnMemberOperatingListener {
        fun onKick()
        fun onClose()

        fun onMoveToAudience()

        fun onInviteToSpeak()

        fun onMakeAdmin()
    }

    /**
     * Inner so it can reach the fragment's view and childFragmentManager.
     */
    inner class MemberManageDialog(context: Context, themeResId: Int) : BottomSheetDialog(context, themeResId) {

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Makes the window and the view's parent container transparent, so only the inflated
            // layout's own background is visible.
            window?.let {
                it.setBackgroundDrawableResource(android.R.color.transparent)
                val parent = view?.parent
                (parent as? ViewGroup)?.let { container ->
                    container.setBackgroundResource(android.R.color.transparent)
                }
            }
        }

        /**
         * Back first pops the child fragment back stack; the dialog itself closes only when there
         * was nothing to pop.
         */
        override fun onBackPressed() {
            if (!childFragmentManager.popBackStackImmediate()) {
                super.onBackPressed()
            }
        }

        override fun dismiss() {
            //先收起软键盘
            KeyboardUtils.hideSoftInputByToken(this.getCurrentFocus()?.windowToken)
            super.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Invalid arguments close the dialog during creation.
        if (!loadArguments()) {
            dismissSelf()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the theme resolved by DialogFragment for this fragment.
        return MemberManageDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.club_dialog_fragment_member_manage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The profile gets isOpenMic rather than isOnMic. Its close and invalid-argument callbacks
        // only dismiss, while mic changes and move-out also notify the listener.
        val profileFragment = ClubProfileFragment.newInstance(userId
                ?: "", isManager, isOpenMic, amIManager, object : ClubProfileFragment.ProfileActionListener {
            override fun onClose() {
                dismissSelf()
            }

            override fun onMicStateChanged(emptyMic: Boolean) {
                // The emptyMic value is not used; any mic change is reported as onClose.
                onMemberOperatingListener?.onClose()
                dismissSelf()
            }

            override fun onMoveOutRequested() {
                onMemberOperatingListener?.onKick()
                dismissSelf()
            }

            override fun onInvalidArguments() {
                dismissSelf()
            }

        })
        // The fragment is added without a back stack entry, and commit applies asynchronously.
        childFragmentManager.beginTransaction().replace(R.id.club_profile_container, profileFragment).commit()
        fullProfileButton.setOnClickListener {
            RouteUtils.openProfile(context, userId)
        }

        // Example: a manager viewing an on-mic non-manager sees "move to audience" plus
        // make-admin. Viewing an off-mic member, they see "invite to speak" and no admin button.
        if (amIManager) {
            if (isOnMic) {
                btnToSpeakerOrAudience.text = ResourceUtils.getString(R.string.club_member_manage_move_to_audience)
            } else {
                btnToSpeakerOrAudience.text = ResourceUtils.getString(R.string.club_member_manage_invite_to_speak)
            }
            btnToSpeakerOrAudience.visibility = View.VISIBLE
            if (!isManager && isOnMic) {
                btnMakeToAdmin.visibility = View.VISIBLE
                btnMakeToAdmin.setOnClickListener {
                    onMemberOperatingListener?.onMakeAdmin()
                    dismissSelf()
                }
            } else {
                btnMakeToAdmin.visibility = View.GONE
            }
        } else {
            // A non-manager sees only the move-to-audience option, and only on their own profile
            // while on mic.
            if (isSelf() && isOnMic) {
                btnToSpeakerOrAudience.text = ResourceUtils.getString(R.string.club_member_manage_move_to_audience)
                btnToSpeakerOrAudience.visibility = View.VISIBLE
            } else {
                btnToSpeakerOrAudience.visibility = View.GONE
            }
            btnMakeToAdmin.visibility = View.GONE
        }
        // The handler is attached only when the button is shown, and it branches on the isOnMic
        // value from the arguments.
        if (btnToSpeakerOrAudience.visibility == View.VISIBLE) {
            btnToSpeakerOrAudience.setOnClickListener {
                if (isOnMic) {
                    onMemberOperatingListener?.onMoveToAudience()
                } else {
                    onMemberOperatingListener?.onInviteToSpeak()
                }
                dismissSelf()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_IS_MANAGER = "is_manager"
        private const val KEY_IS_ON_MIC = "is_on_mic"
        private const val KEY_IS_OPEN_MIC = "is_open_mic"
        private const val KEY_AM_I_A_MANAGER = "am_i_a_manager"
        /**
         * All data except the listener goes into the bundle, so only the bundle values are read
         * back by loadArguments.
         */
        fun newInstance(userId: String,
                        isManager: Boolean,
                        isOnMic: Boolean,
                        isOpenMic: Boolean,
                        amIManager: Boolean,
                        onMemberOperatingListener: OnMemberOperatingListener): MemberManageDialogFragment = MemberManageDialogFragment().also {
            it.arguments = Bundle().apply {
                putString(KEY_USER_ID, userId)
                putBoolean(KEY_IS_MANAGER, isManager)
                putBoolean(KEY_IS_ON_MIC, isOnMic)
                putBoolean(KEY_IS_OPEN_MIC, isOpenMic)
                putBoolean(KEY_AM_I_A_MANAGER, amIManager)

            }
            it.setOnMemberOperatingListener(onMemberOperatingListener)
        }
    }
}
