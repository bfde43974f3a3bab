/*
 * Shows a two-tab level screen, with the VIP level page at position 0 and the user level page at
 * position 1, and keeps the title bar matched to the page on show. The start page comes from an
 * intent extra or a link query. Pages that implement VolumeGetter report a title-bar alpha when
 * selected. setTitleBarAlpha, from VolumeSetter, fades the bar background and switches the tab
 * colors.
 */
package com.lorrenia.voicex.user.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.levelpager.LevelPagerAdapter
import com.lorrenia.voicex.user.volume.VolumeGetter
import com.lorrenia.voicex.user.volume.VolumeSetter

class MyLevelActivity : BaseActivity(), VolumeSetter {

    companion object

    private val darkColor = Color.parseColor("#333333")
    private val whiteColor = ResourceUtils.getColor(R.color.white)
    private var pagerAdapter: LevelPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_level)

        // The extra is a string, or the "tab" of a vip_level link. A non-numeric value makes toInt
        // throw. When neither is there, page 1 (user level) is opened.
        val page = (intent?.getStringExtra("key_page") ?: intent?.data?.getQueryParameter("tab"))?.toInt() ?: 1
        // Page 0 is the VIP tab and is logged under its own name; any other number is logged as
        // the level page.
        AnalyticsTracker.get().trackView(if (page == 0) "vip_level_page" else "level_page", "", "", null)

        ivBack.setOnClickListener {
            finish()
        }

        pagerAdapter = LevelPagerAdapter(supportFragmentManager)
        vPager.adapter = pagerAdapter
        vPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                (pagerAdapter?.getItem(position) as? VolumeGetter)?.let {
                    setTitleBarAlpha(it.getTitleBarAlpha())
                }
            }
        })
        // The tabs take their titles from the pager's adapter, so the adapter must be set before
        // this call.
        slTableLayout.setViewPager(vPager)
        // Called after the listener and tabs are attached so both follow the start page; false
        // jumps there with no scroll animation.
        vPager.setCurrentItem(page, false)
    }

    override fun setTitleBarAlpha(alpha: Float) {
        titleBarBg.alpha = alpha
        // Above 0.9 the bar is nearly opaque, so the tabs turn dark grey; at 0.5, for example,
        // they stay white over the faded bar.
        val color = if (alpha > 0.9) darkColor else whiteColor
        slTableLayout.setIndicatorColor(color)
        slTableLayout.setTextSelectColor(color)
        slTableLayout.setTextUnselectColor(color)
    }

    private val ivBack by bindView<ImageView>(R.id.back_iv)
    private val slTableLayout by bindView<SlidingTabLayout>(R.id.tab_layout)
    private val vPager by bindView<ViewPager>(R.id.vpage)
    private val titleBarBg by bindView<View>(R.id.title_bar_bg)
}
