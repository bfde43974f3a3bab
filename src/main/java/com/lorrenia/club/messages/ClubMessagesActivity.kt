/*
 * Hosts ClubMessagesFragment in its container and closes when the back icon is tapped; callers
 * open it through Launcher.launch.
 */
package com.lorrenia.club.messages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import butterknife.ButterKnife
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class ClubMessagesActivity : BaseActivity() {

    private val backIv: ImageView by bindView(R.id.iv_back)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.club_activity_messages)

        // ButterKnife binds against the inflated layout, so this call must come after
        // setContentView.
        ButterKnife.bind(this)

        backIv.setOnClickListener {
            finish()
        }
        val fragment = ClubMessagesFragment()
        // replace swaps out any fragment already in the container, including one the fragment
        // manager restored after recreation.
        supportFragmentManager.beginTransaction().replace(R.id.club_messages_container, fragment).commit()
    }

    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, ClubMessagesActivity::class.java)
            context.startActivity(intent)
        }
    }
}
