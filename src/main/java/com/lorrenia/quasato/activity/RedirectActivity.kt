/*
 * Turns a link into navigation without showing a screen of its own. The host of the URL in the
 * intent's key_full_url extra picks the destination, and the URL's query parameters are merged
 * into the intent's extras. The activity finishes right after dispatching, and a host that matches
 * no case just finishes.
 */
package com.lorrenia.quasato.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lorrenia.ktvlib.KtvRouter
import com.lorrenia.quasato.discover.CollabChartActivity
import com.lorrenia.quasato.discover.UserChartActivity
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.RouteUtils

class RedirectActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            val fullUrl = intent.getStringExtra("key_full_url")
            val uri = Uri.parse(fullUrl)
            // A link's query parameters (rank_type, userId) stand in for the extras the intent lacks.
            if (uri.isHierarchical) uri.queryParameterNames.forEach { if (!intent.hasExtra(it)) intent.putExtra(it, uri.getQueryParameter(it)) }
            when (uri.host) {
                "me" -> {
                    RouteUtils.openProfile(this, UserManager.userId)
                }
                "profile" -> {
                    RouteUtils.openProfile(this, intent.getStringExtra("userId"))
                }
                "my_room" -> {
                    KtvRouter.launchMyRoom(this)
                }
                "clear_cache" -> {
                    // the files of the app's cache directory (their size is the Me tab's cache row)
                    cacheDir.walkBottomUp().filter { it.isFile }.forEach { it.delete() }
                }
                "tophits" -> {
                    RouteUtils.openTopHits(this, 1)
                }
                "userranking" -> {
                    // The clone carries every extra, including the merged query parameters, over
                    // to the chart screen.
                    val clone: Intent = this.intent.clone() as Intent
                    val type = this.intent.getStringExtra("rank_type")
                    // setClass returns the intent, so target is non-null only when rank_type is
                    // "1" (CollabChartActivity) or "2" (UserChartActivity). Any other value, or a
                    // missing one, opens nothing.
                    val target = when (type) {
                        "1" -> {
                            clone.setClass(this, CollabChartActivity::class.java)
                        }
                        "2" -> {
                            clone.setClass(this, UserChartActivity::class.java)
                        }
                        else -> null
                    }
                    if (target != null) {
                        startActivity(clone)
                    }
                }
                "followers" -> {
                    // A missing or empty userId falls back to the signed-in user.
                    val userId = intent.getStringExtra("userId").let {
                        if (it.isNullOrEmpty()) UserManager.userId else it
                    }
                    RouteUtils.openFollowList(this, userId, false)
                }
                "followees" -> {
                    val userId = intent.getStringExtra("userId").let {
                        if (it.isNullOrEmpty()) UserManager.userId else it
                    }
                    // Followers and followees open the same list and differ only in the last flag,
                    // which is false for followers and true for followees.
                    RouteUtils.openFollowList(this, userId, true)
                }
                "reward_task_push" -> {
                    RewardTaskManager.handleRewardTaskPush()
                }
            }
        }
        // Reached on every path, including an unknown host, so this activity never stays on the
        // back stack.
        finish()
    }

    companion object {}
}
