package com.lorrenia.chatlib.bean.message

/**
 * Extra data of a message: the image and the title of the notification, and the content's own
 * extra that this replaces.
 */
class MessageExtra {
    var targetImage: String? = null
    var notificationTitle: String? = null
    var content: String? = null
}
