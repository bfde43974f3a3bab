/*
 * The test sends four users gifts of distinct gold amounts, all from one fan, through
 * VoiceXStandIn.post, then opens VoiceXRankActivity on the stars type. It finds the stars-and-week
 * RankRuleFragment by walking the child fragments of RankOuterFragment and reading each one's
 * rank_params StringTriple, then waits for its rows. It checks the podium and list order, then
 * follows a podium tap through RedirectActivity to the started profile intent.
 */
package com.lorrenia.voicex

import android.view.View
import com.lorrenia.club.ClubStandIn
import com.lorrenia.club.profile.ClubProfileActivity
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.activity.RedirectActivity
import com.lorrenia.voicex.activity.VoiceXRankActivity
import com.lorrenia.voicex.fragment.RankOuterFragment
import com.lorrenia.voicex.fragment.RankRuleFragment
import com.lorrenia.voicex.parcel.StringTriple
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The leaderboards rank the users by the gifts the stand-in recorded in this week; a ranked user opens their profile. */
@RunWith(RobolectricTestRunner::class)
class RankPageTest {

    @Test
    fun starsOfTheWeekAreRankedByGoldReceived() {
        val stars = (1..4).map { ClubStandIn.user("Star $it", "rank_star_$it") }
        val fan = ClubStandIn.user("Rank Fan", "rank_fan")
        // Gold per star: star 3 gets 40000, star 1 gets 30000, star 4 gets 20000 and star 2 gets
        // 10000, so the expected order is 3, 1, 4, 2.
        VoiceXStandIn.post(fan, "gifts?to_uid=${stars[2].userId}&gold=40000")
        VoiceXStandIn.post(fan, "gifts?to_uid=${stars[0].userId}&gold=30000")
        VoiceXStandIn.post(fan, "gifts?to_uid=${stars[3].userId}&gold=20000")
        VoiceXStandIn.post(fan, "gifts?to_uid=${stars[1].userId}&gold=10000")

        val activity = Robolectric.buildActivity(VoiceXRankActivity::class.java,
            android.content.Intent().putExtra("rank_type", "stars")).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<RankOuterFragment>()
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<RankRuleFragment>()
            .first { f -> f.requireArguments().getParcelable<StringTriple>("rank_params")!!.let { it.secondText == "stars" && it.thirdText == "week" } }
        // Rows load asynchronously, so the assertions wait until at least one list name is bound.
        ClubStandIn.waitFor { VoiceXStandIn.texts(page.requireView(), R.id.tv_name).isNotEmpty() }

        val root = page.requireView()
        val podium = listOf(R.id.rank_header_item_view_first, R.id.rank_header_item_view_second, R.id.rank_header_item_view_third)
        // The podium is read in first, second, third order: the three highest gold totals.
        assertEquals(listOf("rank_star_3", "rank_star_1", "rank_star_4"), podium.flatMap { VoiceXStandIn.texts(root.findViewById(it), R.id.tv_rank_name) })
        assertEquals(listOf("rank_star_2"), VoiceXStandIn.texts(root, R.id.tv_name))
        // The one row below the podium carries index 4.
        assertEquals(listOf("4"), VoiceXStandIn.texts(root, R.id.tv_index))

        // a tap on the first opens their club profile (imy://profile through RedirectActivity)
        root.findViewById<View>(R.id.rank_header_item_view_first).performClick()
        // The tap starts a link intent rather than the profile itself; building RedirectActivity
        // from it yields the profile start.
        val link = shadowOf(activity).nextStartedActivity
        val redirect = Robolectric.buildActivity(RedirectActivity::class.java, link).create().get()
        val profile = shadowOf(redirect).nextStartedActivity
        assertEquals(ClubProfileActivity::class.java.name, profile.component!!.className)
        // The profile must be for star 3, the top receiver.
        assertEquals(stars[2].userId, profile.getStringExtra("userId"))
    }
}
