package com.lorrenia.quasato.general.bean

/** The kinds of profile tab. */
enum class TabType {
    PROFILE,
    MOMENTS
}
