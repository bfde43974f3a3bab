/*
 * Sends one text from a freshly logged-in user and checks what RongCloudServer recorded for the
 * receiver. The user is logged in through UserManager, given an IM token issued by the same
 * server, and connected through ChatManager before sending. The assertions then read the push
 * record (summary, sender, JSON push data) and the stored TextMessage with its sender UserInfo.
 */
package com.lorrenia.chatlib

import com.google.gson.JsonParser
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.UserModel
import io.rong.imlib.RongCloudServer
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A logged-in user's text goes out as a RongCloud message with its push summary and push data. */
@RunWith(RobolectricTestRunner::class)
class ChatSendTest {

    @Test
    fun textReachesTheImWithItsPushSummary() {
        // nanoTime ids make pushesFor(friend).single() see only this test's message on the shared
        // server instance.
        val me = "me${System.nanoTime()}"
        val friend = "friend${System.nanoTime()}"
        // Logs out first, so connect starts from a disconnected client.
        ChatManager.logout()
        UserManager.onLoggedIn(LoginResultModel().apply {
            sid = "sid"
            token = "token"
            user = UserModel().apply { userID = me; imUserID = me; stageName = "Ann"; avatar = "http://img.test/ann.png" }
        })
        // A token the server issued for me lets connect succeed.
        UserPrefs.imToken = RongCloudServer.getInstance().getToken(me)
        ChatManager.connect(RuntimeEnvironment.getApplication())

        ChatManager.sendMessage("hello", friend)

        val push = RongCloudServer.getInstance().pushesFor(friend).single()
        // The push summary is "stageName:text", so stage name "Ann" and text "hello" give
        // "Ann:hello".
        assertEquals("Ann:hello", push.pushContent)
        assertEquals(me, push.senderId)
        // pushData is a JSON object, and the title and image are read from its "extra" object.
        val extra = JsonParser.parseString(push.pushData).asJsonObject.getAsJsonObject("extra")
        assertEquals("Ann", extra.get("notificationTitle").asString)
        assertEquals("http://img.test/ann.png", extra.get("targetImage").asString)
        val text = RongCloudServer.getInstance().messagesFor(friend).single().content as TextMessage
        assertEquals("hello", text.content)
        // the sender's UserInfo carries the sender's own id
        assertEquals(me, text.userInfo.userId)
    }
}
