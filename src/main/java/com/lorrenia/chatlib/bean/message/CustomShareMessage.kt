package com.lorrenia.chatlib.bean.message

/**
 * A shared link in a chat; it shows as "[link]".
 */
class CustomShareMessage : BaseMessage()
