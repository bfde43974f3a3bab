package com.lorrenia.ktvlib.rooms

import com.lorrenia.club.ClubStandIn
import com.lorrenia.ktvlib.contract.RoomListContract
import com.lorrenia.quasato.ktv.bean.BaseRoomBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.voicex.contract.TransitContract
import com.lorrenia.voicex.home.MyRoomPresenter
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomListsTest {
    /** Logged out again: the next test class starts as a fresh install would. */
    @After
    fun logOut() {
        ClubStandIn.logOut()
    }

    @Test
    fun myRoomIsFoundOnceCreated() {
        ClubStandIn.loginAs(ClubStandIn.user("No Room", "noroom"))
        val seen = mutableListOf<Any>()
        // Every result callback adds one entry to seen, so a list of size one shows that a single
        // answer came back.
        val view = object : TransitContract.View {
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun onMyRoomLoaded(roomBean: RoomBean) { seen.add(roomBean.id) }
            override fun onMyRoomNotFound() { seen.add("none") }
            override fun onError(error: String?) { seen.add("error $error") }
            override fun onSetupPage() {}
        }
        // A fresh presenter is attached for each request, and its reply arrives through one of the
        // view callbacks.
        MyRoomPresenter().apply { attachView(view) }.requestMyRoom()
        ClubStandIn.waitFor { seen.isNotEmpty() }
        // With no room yet, the presenter reports not found rather than an error.
        assertEquals(listOf<Any>("none"), seen)

        // blockingFirst waits for the create call to finish, so the room exists before the second
        // request.
        val room = HttpClient.api.postKtvRoom(BaseRoomBean()).blockingFirst().room!!
        seen.clear()
        MyRoomPresenter().apply { attachView(view) }.requestMyRoom()
        ClubStandIn.waitFor { seen.isNotEmpty() }
        // The second lookup returns the id of the room just created.
        assertEquals(listOf<Any>(room.id), seen)
    }

    @Test
    fun historyListsTheRoomsTheUserEntered() {
        ClubStandIn.loginAs(ClubStandIn.user("Host", "host"))
        val room = HttpClient.api.postKtvRoom(BaseRoomBean()).blockingFirst().room!!
        // Switching the login makes the guest the user whose history is listed.
        ClubStandIn.loginAs(ClubStandIn.user("Guest", "guest"))
        // In this test, fetching the room as the guest is the only step that can put it into the
        // guest's history.
        HttpClient.api.getKtvRoom(room.id).blockingFirst()

        var shown: List<Any>? = null
        val view = object : RoomListContract.View {
            override fun showLoading() {}
            override fun setLoadMoreEnabled(enabled: Boolean) {}
            override fun showRooms(rooms: List<Any>) { shown = rooms.toList() }
            override fun showEmpty() { shown = emptyList() }
            override fun showNetworkError() { shown = listOf("network error") }
            override fun showError() { shown = listOf("error") }
        }
        RoomListPresenter(view, -1).start()
        // shown stays null until any view callback fires; the empty and error callbacks set it
        // too, so the assertion can tell these outcomes apart.
        ClubStandIn.waitFor { shown != null }
        // Each row is cast to RoomBean; a row of any other type would fail the cast.
        assertEquals(listOf(room.id), shown!!.map { (it as RoomBean).id })
    }
}
