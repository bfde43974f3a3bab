package com.lorrenia.quasato.common.db

/** The app's main database ("app"); opened at start-up. */
class AppDatabase {
    companion object {
        const val VERSION = 1
    }
}
