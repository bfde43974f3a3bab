package com.lorrenia.quasato.detail.contract.repost

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lorrenia.quasato.R

/**
 * The actions on a tweet or recording opened in detail; [data]'s extras name it (tweet_id,
 * tweet_bean, recording, type 1 for a recording, key_tweet_log_params). The repost button is a
 * fast repost: logged, then sent by the presenter, which closes the dialog once it went through.
 */
open class DetailDialog(context: Context, val data: Intent, private val presenter: DetailPresenter) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_detail_repost)
        presenter.bind(this)
        findViewById<View>(R.id.btn_detail_repost).setOnClickListener {
            presenter.trackFastRepost()
            presenter.repost()
        }
    }
}
