package com.lorrenia.quasato.bean

/** Request bodies sent to the server. */
class RequestBean {

    /** A change of the user's notification settings (wrapped by push.NotificationSetHolder). */
    class NotificationSetRequest
}
