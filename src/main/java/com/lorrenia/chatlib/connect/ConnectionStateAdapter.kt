/*
 * List component that shows one connection status row: a spinner with connecting text, or no
 * spinner with success text. getViewHolder inflates the row layout, and onBindData picks the
 * variant from the model's state.
 */
package com.lorrenia.chatlib.connect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView

/**
 * 显示连接状态的列表组件
 *
 */
class ConnectionStateAdapter : LegoComponent<ConnectionStateAdapter.ConnectionStateHolder, ConnectionStateAdapter.ConnectionState>() {

    override fun getViewHolder(parent: ViewGroup): ConnectionStateHolder =
        ConnectionStateHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_connection_state, parent, false))

    override fun onBindData(holder: ConnectionStateHolder, model: ConnectionState) {
        // Only state 1 counts as connected; any other value shows connecting. Example: a new
        // ConnectionState has state 151, so it binds as connecting.
        if (model.state != 1) {
            holder.progressBar.visibility = View.VISIBLE
            holder.tvContent.text = ResourceUtils.getString(R.string.chatlib_connecting)
        } else {
            holder.progressBar.visibility = View.GONE
            holder.tvContent.text = ResourceUtils.getString(R.string.chatlib_connect_success)
        }
    }

    /**
     * 连接状态的holder。用于显示连接中或连接成功。
     */
    class ConnectionStateHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val progressBar: ProgressBar by bindView(R.id.progress_bar)
        val tvContent: TextView by bindView(R.id.tv_content)
    }

    /**
     * 连接状态的数据model。
     */
    class ConnectionState {
        val stateKey = "connection_state_index"
        var state = 151
    }

    companion object
}
