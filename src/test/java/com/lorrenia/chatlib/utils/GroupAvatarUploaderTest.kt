/*
 * Uploads a group avatar through GroupAvatarUploader against ClubStandIn's HTTP server, and checks
 * both the returned GroupDetailBean and what the server stored. A 2000×1000 red PNG is written to
 * the cache dir, and the main looper runs until the detail arrives. The image is then fetched from
 * the group's URL and decoded to check the size it was scaled to.
 */
package com.lorrenia.chatlib.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.stubserver.api.ChatRoutes
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/** A group's avatar file goes up in three steps (upload URL, upload, group detail) and becomes the group's image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupAvatarUploaderTest {

    @Test
    fun avatarFileBecomesTheGroupImage() {
        val chat = ClubStandIn.server.area(ChatRoutes::class.java)
        // A nanoTime id keeps the group apart from other tests on the same server.
        val group = ChatRoutes.Group("g${System.nanoTime()}", "Singers")
        // Registering the group in the chat routes lets the upload find it by id.
        chat.groups[group.groupId] = group
        ClubStandIn.loginAs(ClubStandIn.user("Ann Lee", "Ann"))
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "avatar.png")
        FileOutputStream(file).use {
            // A 2:1 size: with the longer side scaled to 1024, it becomes 1024×512.
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        var detail: GroupDetailBean? = null
        // A failure is rethrown from the error callback.
        GroupAvatarUploader().uploadAvatar(group.groupId, file).subscribe({ detail = it }, { throw it })
        // waitFor runs the main looper until detail is set, and fails after 10 s.
        ClubStandIn.waitFor { detail != null }

        assertEquals(group.image, detail!!.image)
        // the image served at the group's URL is the file, scaled to 1024 on its longer side
        val served = java.net.URL(group.image).readBytes()
        // The bytes served at the URL match the bytes the server received.
        assertArrayEquals(group.uploaded, served)
        val bitmap = android.graphics.BitmapFactory.decodeByteArray(served, 0, served.size)
        assertEquals(1024, bitmap.width)
        assertEquals(512, bitmap.height)
    }
}
