package com.lorrenia.voicex.user.levelpager

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.level.MyLevelFragment
import com.lorrenia.voicex.user.level.VipLevelFragment

class LevelPagerAdapter(fm:FragmentManager):FragmentPagerAdapter(fm) {

    companion object

    /**
     * One instance of each page for the adapter's lifetime. getItem hands back these same objects,
     * so callers can cast them to check state; after a recreation the fragment manager's restored
     * pages take their places.
     */
    private val fragments:MutableList<Fragment> = mutableListOf(VipLevelFragment(), MyLevelFragment())

    /**
     * Order must match fragments: index 0 is the VIP page and index 1 the user page.
     */
    private val titles:List<String> = listOf(ResourceUtils.getString(R.string.voicex_level_vip), ResourceUtils.getString(R.string.voicex_level_user))

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also { fragments[position] = it as Fragment }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
