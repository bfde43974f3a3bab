package com.lorrenia.chatlib.bean.message

/**
 * An invitation to a collaboration; it shows as "[collab]".
 */
class InviteCollabMessage : BaseMessage()
