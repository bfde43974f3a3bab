/*
 * Checks through the follow presenter, without any screen, that one follow and then its unfollow
 * show up in two lists: the follower's following list and the followed user's followers list.
 * ClubStandIn sends each follow as another device would. A small view stub records what the
 * presenter shows. A helper builds a fresh presenter for each query and polls the main looper
 * until that presenter's list arrives.
 */
package com.lorrenia.club.follow

import com.lorrenia.club.ClubStandIn
import com.lorrenia.club.bean.ClubFollowBean
import com.lorrenia.stubserver.api.ApiStubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A follow and an unfollow change both the follower's following list and the followed user's followers. */
@RunWith(RobolectricTestRunner::class)
class ClubFollowListsTest {

    /** Keeps the list a follow presenter shows (the follow screen test uses it too). */
    class ListView : ClubFollowView {
        /**
         * Stays null until the presenter's first showItems call, so callers wait for it to turn
         * non-null; an empty list is still a finished answer.
         */
        var items: List<Any>? = null
        override fun showMessage(message: String) {}
        override fun showError(message: String, actionMessage: String?, showToast: Boolean?) {}
        override fun showItems(items: List<Any>, animated: Boolean) { this.items = items }
        override fun showNetWorkError(message: String, actionMessage: String?, showToast: Boolean?) {}
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showContent() {}
    }

    /**
     * With following true the presenter lists whom the user follows, and with false the user's
     * followers. Only ClubFollowBean rows are kept, so any other item types the presenter adds are
     * dropped.
     */
    private fun idsIn(user: ApiStubServer.User, following: Boolean): List<String?> {
        val view = ListView()
        ClubFollowPresenterImpl(user.userId, following).apply { attachView(view) }.refresh(true)
        ClubStandIn.waitFor { view.items != null }
        return view.items!!.filterIsInstance<ClubFollowBean>().map { it.id }
    }

    @Test
    fun followAndUnfollowChangeBothLists() {
        val star = ClubStandIn.user("Stella Star", "stella")
        val fan = ClubStandIn.user("Fred Fan", "fred")
        ClubStandIn.follow(fan, star)
        ClubStandIn.loginAs(fan)
        assertEquals(listOf(star.userId), idsIn(fan, true))
        assertEquals(listOf(fan.userId), idsIn(star, false))

        ClubStandIn.follow(fan, star, follow = false)
        assertEquals(emptyList<String>(), idsIn(fan, true))
        assertEquals(emptyList<String>(), idsIn(star, false))
    }
}
