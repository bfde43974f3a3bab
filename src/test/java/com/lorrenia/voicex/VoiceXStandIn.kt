package com.lorrenia.voicex

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.club.ClubStandIn
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.stubserver.api.ApiStubServer
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment

/** Calls on the club tests' stand-in as another device of [from] would, and reads texts off a screen. */
object VoiceXStandIn {

    fun post(from: ApiStubServer.User, path: String) {
        ClubStandIn.loginAs(from)
        val client = NetworkFactory.buildOkHttpClientBuilder(RuntimeEnvironment.getApplication(), Protocol.HTTP_1_1).build()
        client.newCall(Request.Builder().url(ClubStandIn.server.url() + path).post(RequestBody.create(null, ByteArray(0))).build()).execute().use {
            assertTrue(it.isSuccessful)
        }
    }

    /** The texts of the views with this id, in layout order. */
    fun texts(view: View, id: Int): List<String> = when {
        view.id == id && view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        else -> emptyList()
    }
}
