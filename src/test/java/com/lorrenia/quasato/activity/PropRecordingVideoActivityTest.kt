/*
 * Another user posts two videos for prop 5 on VoiceXStandIn's server. The test then opens the prop
 * page as a different logged-in user and checks the name, use count, cover and pager built from
 * the server's answers. Views fill in asynchronously, so each check either waits on a condition or
 * idles the main looper first. Shooting goes through a confirmation dialog, and its positive
 * button must start the recording screen with the prop id.
 */
package com.lorrenia.quasato.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.R
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.lorrenia.voicex.VoiceXStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** A prop's page from the stand-in (name, use count, its videos), and shooting with it into the recording screen. */
@RunWith(RobolectricTestRunner::class)
class PropRecordingVideoActivityTest {

    /**
     * Collects the text of every TextView under a view, depth first in child order, so the pager's
     * captions can be compared as one list. Any view that is neither a TextView nor a ViewGroup
     * adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun propPageShowsItsVideosAndShootOpensRecordingWithTheProp() {
        val other = ClubStandIn.user("Prop Maker", "prop_maker")
        // The page's name is expected to come from this post's prop name, since the second post
        // gives none.
        VoiceXStandIn.post(other, "props/5/videos?props_name=CatEars&title=first_cat")
        VoiceXStandIn.post(other, "props/5/videos?title=second_cat")
        ClubStandIn.loginAs(ClubStandIn.user("Prop Viewer", "prop_viewer"))
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)

        val intent = Intent(RuntimeEnvironment.getApplication(), PropRecordingVideoActivity::class.java).putExtra("key_props_id", "5")
        val activity = Robolectric.buildActivity(PropRecordingVideoActivity::class.java, intent).setup().get()
        val name = activity.findViewById<TextView>(R.id.tv_props_name)
        ClubStandIn.waitFor { name.text.toString() == "CatEars" }
        assertEquals("2 videos", activity.findViewById<TextView>(R.id.tv_props_use_num).text.toString())
        ClubStandIn.waitFor { activity.findViewById<View>(R.id.iv_cover_props).background != null } // the prop's icon as its cover
        ShadowLooper.idleMainLooper()
        // The later post comes first.
        assertEquals(listOf("second_cat", "first_cat"), texts(activity.findViewById(R.id.view_pager)))

        activity.findViewById<TextView>(R.id.fl_btn).performClick()
        // Runs the work the click posted, so the confirmation dialog exists before it is fetched.
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Read from the activity's shadow, because the activity itself made the start.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MixRecordActivity::class.java.name, next.component!!.className)
        assertEquals("5", next.getStringExtra("key_props_id"))
    }
}
