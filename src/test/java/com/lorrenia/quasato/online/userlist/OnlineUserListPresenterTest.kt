package com.lorrenia.quasato.online.userlist

import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.ktv.bean.BaseRoomBean
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.quasato.online.contract.BaseOnlineUserListPresenter
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnlineUserListPresenterTest {
    @After
    fun logOut() {
        ClubStandIn.logOut()
    }

    @Test
    fun theRoomsUsersAreListedWithoutTheBlockedOnesAndItsOwnerOpensTheFamilyPrivilege() {
        val host = ClubStandIn.user("List Host", "listhost")
        val guest = ClubStandIn.user("List Guest", "listguest")
        val blocked = ClubStandIn.user("List Blocked", "listblocked")
        ClubStandIn.loginAs(host)
        // The host creates the room, so the host is its owner when it logs in again before
        // openFamilyPrivilege.
        val room = HttpClient.api.postKtvRoom(BaseRoomBean()).blockingFirst().room!!
        for (user in listOf(host, guest, blocked)) {
            ClubStandIn.loginAs(user)
            HttpClient.api.getKtvRoom(room.id).blockingFirst()
        }
        var shown: List<UserInfo>? = null
        var listed = 0
        var opened = false
        val presenter = OnlineUserListPresenter(ClubStandIn.server.url().removeSuffix("/"), room.id.toString(), "ktv")
        presenter.attachView(object : BaseOnlineUserListPresenter.View {
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun showError(msg: String?) {}
            override fun showEmpty() {}
            override fun showUsers(users: List<UserInfo>, total: Int, nobleCount: Int, hasMore: Boolean) {
                shown = users.toList()
                listed = total
            }
            override fun finishLoadMore() {}
            override fun onFamilyPrivilegeOpened() { opened = true }
        })
        // Set before loadData; the blocked user is filtered from the shown list only, so the total
        // still counts all 3 visitors.
        presenter.setBlockedUids(setOf(blocked.userId.toLong()))
        presenter.loadData(true)
        ClubStandIn.waitFor { shown != null }
        assertEquals(setOf("listhost", "listguest"), shown!!.map { it.nickName }.toSet())
        assertEquals(3, listed)

        // The last login was the blocked user, so switching back to the host makes the privilege
        // request come from the room's owner.
        ClubStandIn.loginAs(host)
        presenter.openFamilyPrivilege()
        ClubStandIn.waitFor { opened }
    }
}
