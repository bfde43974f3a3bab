/*
 * Shows club content as an MVP fragment. Its presenter is bound to the host activity's intent, so
 * it reads the same launch data as ClubActivity.
 */
package com.lorrenia.online.clublib.fragment

import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.online.clublib.component.ClubFragmentComponent
import com.lorrenia.online.clublib.component.ClubFragmentView
import com.lorrenia.online.clublib.impl.ClubFragmentComponentImpl

class ClubFragment : MvpFragment<ClubFragmentComponent, ClubFragmentView>(), ClubFragmentView {
    override fun createPresenter(): ClubFragmentComponent =
        ClubFragmentComponentImpl().apply {
            // requireActivity throws IllegalStateException if the fragment is not attached to an
            // activity at this point.
            bindIntent(requireActivity().intent)
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
