/*
 * Receives a selected room message and on/off state changes from a KTV screen.
 */
package com.lorrenia.ktvlib

import com.lorrenia.ktvlib.adapter.MessageCommentAdapter

interface KtvCallback {

    /**
     * 选中房间消息
     */
    fun onSelect(messageCommentModel: MessageCommentAdapter.MessageCommentModel)

    /**
     * 切换状态
     */
    fun onToggle(switched: Boolean): Boolean
}
