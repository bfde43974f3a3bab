/*
 * Callback for a tapped follower row; the user may be null.
 */
package com.lorrenia.ktvlib.adapter

import android.view.View
import com.lorrenia.quasato.ktv.bean.FollowersBean

public interface FollowerClickListener {
  fun onItemClick(view: View, user: FollowersBean.FollowerUserBean?);
}
