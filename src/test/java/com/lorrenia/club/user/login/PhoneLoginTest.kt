package com.lorrenia.club.user.login

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.os.Looper
import android.widget.EditText
import com.lorrenia.chatlib.RongChatHelper
import com.lorrenia.club.ClubMainActivity
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.PhotoUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.stubserver.api.ApiStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    private lateinit var server: ApiStubServer

    @Before
    fun setUp() {
        server = ApiStubServer(AppConfig.current.signKey).start()
        AppSettings.testUrl = server.url()
        UserManager.logout(false)
        // the logout opens the entry screen; this test starts from the phone screen
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity != null) { }
    }

    @After
    fun tearDown() {
        server.stop()
        AppSettings.testUrl = ""
    }

    /** Runs the main looper until the activity starts another one (the API answers on a worker thread). */
    private fun nextStarted(activity: Activity): Intent? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun aNewUserLogsInWithTheIssuedCodeOnlyAndSetsUpNamesAndAvatarBeforeHome() {
        AppSettings.deviceId = "" // as on a fresh install: no id made yet
        val phoneScreen = Robolectric.buildActivity(ClubInputPhoneActivity::class.java).setup().get()
        phoneScreen.findViewById<EditText>(R.id.club_input_phone).setText("13800138000")
        phoneScreen.findViewById<android.view.View>(R.id.club_btn_next).performClick()
        val toCode = nextStarted(phoneScreen)!!
        assertEquals("8613800138000", toCode.getStringExtra("login_phone"))
        val code = ApiStubServer.LOG.last { it.contains("one-time code for 8613800138000") }.takeLast(6)

        val codeScreen = Robolectric.buildActivity(ClubInputVerifyCodeActivity::class.java, toCode).setup().get()
        val input = codeScreen.findViewById<EditText>(R.id.input_code)
        input.setText(((code.toInt() + 1) % 1000000).toString().padStart(6, '0'))
        assertNull(nextStarted(codeScreen))
        assertFalse(UserManager.isLogin())

        input.setText(code)
        val next = nextStarted(codeScreen)!!
        assertEquals(ClubProfileFullNameActivity::class.java.name, next.component?.className)
        assertTrue(UserManager.isLogin())
        // the chat logs in with the IM token the login stored
        RongChatHelper.getInstance().connect()
        assertTrue(RongChatHelper.getInstance().isConnected)

        // the profile set-up: full name, stage name, avatar, then home; each step is stored on the server
        val user = server.userById(UserManager.getUserId()!!)!!
        val fullName = Robolectric.buildActivity(ClubProfileFullNameActivity::class.java, next).setup().get()
        fullName.findViewById<EditText>(R.id.full_name).setText("Ann Lee")
        fullName.findViewById<View>(R.id.club_btn_next).performClick()
        val toPick = nextStarted(fullName)!!
        assertEquals("AnnLee", user.profile["full_name"])
        val pick = Robolectric.buildActivity(ClubProfilePickNameActivity::class.java, toPick).setup().get()
        // spaces are not sent, so "ab c" is 3 bytes: too short to go on
        pick.findViewById<EditText>(R.id.pick_name).setText("ab c")
        assertFalse(pick.findViewById<View>(R.id.club_btn_next).isEnabled)
        pick.findViewById<EditText>(R.id.pick_name).setText("annie")
        pick.findViewById<View>(R.id.club_btn_next).performClick()
        val toAvatar = nextStarted(pick)!!
        assertEquals("annie", user.profile["stage_name"])
        val avatar = Robolectric.buildActivity(ClubProfileAvatarActivity::class.java, toAvatar).setup().get()
        val photo = File.createTempFile("avatar", ".png")
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // the gallery answers with the picked photo
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(avatar, PhotoUtils.REQUEST_GALLERY, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        avatar.findViewById<View>(R.id.club_btn_next).performClick()
        assertEquals(ClubMainActivity::class.java.name, nextStarted(avatar)!!.component?.className)
        assertTrue(user.profile["avatar"].toString().endsWith(".jpg"))
        // the held user carries the uploaded avatar (a message sender reads it)
        assertEquals(user.profile["avatar"], UserManager.currentUserInfo()!!.avatar)
        // the login registered push with this device's id
        assertEquals(DeviceUtils.getDeviceId(), user.profile["push_device_id"])
    }
}
