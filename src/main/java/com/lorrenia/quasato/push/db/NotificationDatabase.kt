package com.lorrenia.quasato.push.db

/** The database of received notifications ("notification"); opened at start-up. */
class NotificationDatabase {
    companion object {
        const val VERSION = 1
    }
}
