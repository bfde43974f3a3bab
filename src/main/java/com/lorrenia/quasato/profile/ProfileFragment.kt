/*
 * Hosts one user's club profile page as a child fragment in a FrameLayout container, and tracks
 * whether the tab is visible. The profile comes from the arguments unless updateProfile has
 * already set one. showProfile adds a child only while the container is empty, so calling it again
 * keeps the current page. updateProfile swaps the child when the user id changes and the view
 * exists.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.PageVisibilityAware
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.general.clubprofile.ClubProfileFragment

/**
 * The "Profile" tab of ProfileTabsFragment: the user's club profile page (ClubProfileFragment) as
 * its child, told by the tabs when it is shown and left.
 */
class ProfileFragment : BaseFragment(), PageVisibilityAware {
    var isPageVisible = false
        private set

    private var userProfile: UserProfileBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A profile set by updateProfile before onCreate wins over the one in the arguments.
        userProfile = userProfile ?: arguments?.getParcelable<UserProfileBean>(KEY_PROFILE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = R.id.profile_page_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showProfile()
    }

    /** A new profile of another user replaces the club profile page. */
    fun updateProfile(profile: UserProfileBean) {
        // Ids are compared, so a new bean for the same user keeps the page, and a null id on both
        // sides counts as unchanged.
        val changed = profile.user?.userID != userProfile?.user?.userID
        userProfile = profile
        // Without a view there is no container yet; the new profile is still kept, and
        // onViewCreated shows it later.
        if (changed && isAdded && view != null) {
            childFragmentManager.findFragmentById(R.id.profile_page_container)?.let {
                // The old child is removed synchronously, so the container is already empty when
                // showProfile checks it.
                childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
            }
            showProfile()
        }
    }

    private fun showProfile() {
        // Without a user id, no page is added.
        val userId = userProfile?.user?.userID ?: return
        if (childFragmentManager.findFragmentById(R.id.profile_page_container) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.profile_page_container, ClubProfileFragment.newInstance(userId))
                .commitNowAllowingStateLoss()
        }
    }

    override fun onPageVisible() {
        isPageVisible = true
    }

    override fun onPageInvisible() {
        isPageVisible = false
    }

    /** Confirming the profile's send-message guide: it is not shown again. */
    private fun confirmDialog() {
        ResetPreferenceAction.resetPreference()
    }

    companion object {
        private const val KEY_PROFILE = "key_profile_user"

        fun newInstance(profile: UserProfileBean?): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.arguments = Bundle().apply { putParcelable(KEY_PROFILE, profile) }
            return fragment
        }

        /**
         * Lets code outside the class run this fragment's private confirmDialog.
         */
        fun onDialogConfirmed(owner: ProfileFragment) {
            owner.confirmDialog()
        }
    }
}
