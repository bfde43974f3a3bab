/*
 * Opens the leaderboards on the tab and page the caller asks for. The three extras fall back to
 * cur_session, rooms and week and are passed to RankTypePagerAdapter. The tab strip is bound to
 * the pager, and then the pager moves to the tab for the type.
 */
package com.lorrenia.voicex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.rank.RankTypePagerAdapter

/**
 * The leaderboards: rooms, stars and gifters tabs (RankTypePagerAdapter), each with its week and
 * month pages. Extras: rank_session, rank_type, rank_time (the tab and page to open on).
 */
class VoiceXRankActivity : AppCompatActivity() {

    companion object {
        /**
         * These defaults match the ones onCreate falls back to, so calling with no arguments and
         * receiving an intent without the extras open the same page.
         */
        fun start(context: Context, session: String = "cur_session", type: String = "rooms", time: String = "week") {
            context.startActivity(Intent(context, VoiceXRankActivity::class.java)
                .putExtra("rank_session", session).putExtra("rank_type", type).putExtra("rank_time", time))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voicex_rank)
        val session = intent.getStringExtra("rank_session") ?: "cur_session"
        val type = intent.getStringExtra("rank_type") ?: "rooms"
        val time = intent.getStringExtra("rank_time") ?: "week"
        val pagerAdapter = RankTypePagerAdapter(supportFragmentManager, session, type, time)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = pagerAdapter
        // The limit equals the page count, so every tab's page stays alive and is not rebuilt when
        // the user swipes back to it.
        viewPager.offscreenPageLimit = pagerAdapter.count
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager)
        // This jump comes after setViewPager, so the tab strip is already bound when the page
        // changes.
        viewPager.currentItem = pagerAdapter.getPositionForType(type)
        findViewById<android.view.View>(R.id.back_iv).setOnClickListener { finish() }
    }
}
