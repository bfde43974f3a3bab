package com.lorrenia.quasato.chatinterfacelib.bean

/**
 * A chat group's detail as the chat API gives it.
 */
class GroupDetailBean {
    var groupId: String? = null
    var groupName: String? = null
    var image: String? = null
}
