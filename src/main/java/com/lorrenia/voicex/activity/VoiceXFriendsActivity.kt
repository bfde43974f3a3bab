/*
 * Lists a user's friends. onCreate registers a FollowFriendAdapter row type with its follow button
 * turned off, binds the recycler view, and subscribes to the presenter's fetch for the intent's
 * userId. The result is converted by toUserList and replaces the adapter's data; a failure shows a
 * network-error toast instead. The subscription is held in disposables, which onDestroy disposes,
 * so a late answer does not reach a finished screen.
 */
package com.lorrenia.voicex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.util.QuasaToUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.follow.impl.FollowFriendsPresenterImpl
import com.smilehacker.lego.LegoAdapter
import io.reactivex.disposables.CompositeDisposable

/**
 * The friends list of a user (extra userId), opened from the Me tab: FollowFriendsPresenterImpl
 * fetches the first page; a tap on a row opens that user's profile.
 */
class VoiceXFriendsActivity : AppCompatActivity() {

    companion object {
        /**
         * A null context starts nothing; a null userId reaches onCreate as a missing extra.
         */
        fun start(context: Context?, userId: String?) {
            context?.startActivity(Intent(context, VoiceXFriendsActivity::class.java).putExtra("userId", userId))
        }
    }

    private val presenter = FollowFriendsPresenterImpl()
    private val disposables = CompositeDisposable()
    val adapter = LegoAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voicex_friends)
        adapter.register(FollowFriendAdapter().apply {
            showFollowButton = false
            actionListener = object : FollowFriendAdapter.FollowActionListener {
                override fun onItemClick(userId: String) = QuasaToUtils.openUserProfile(this@VoiceXFriendsActivity, userId)
                // Follow taps do nothing on this screen; only row taps act, opening the tapped
                // user's profile.
                override fun onFollowClick(userId: String) {}
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@VoiceXFriendsActivity.adapter
        }
        findViewById<android.view.View>(R.id.back_iv).setOnClickListener { finish() }
        // A missing userId extra is fetched as an empty string.
        disposables.add(presenter.fetchFriends(intent.getStringExtra("userId").orEmpty())
            .subscribe({ adapter.commitData(presenter.toUserList(it)) }, {
                ToastUtils.show(R.string.network_error)
            }))
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy ends the subscription, so neither callback runs on a
        // destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }
}
