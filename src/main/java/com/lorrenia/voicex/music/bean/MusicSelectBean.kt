package com.lorrenia.voicex.music.bean

import com.lorrenia.quasato.general.db.voicex.bean.LocalMusicBean

/** A song in the song picker: whether it is picked, and whether it is already in the playlist. */
class MusicSelectBean(var musicBean: LocalMusicBean? = null) {
    var isSelect: Boolean = false
    var isRepeatAdd: Boolean = false

    // The folder list uses these names for the same two flags.
    var select: Boolean
        @JvmName("selectAlias") get() = isSelect
        @JvmName("selectAlias") set(value) { isSelect = value }
    var repeatAdd: Boolean
        @JvmName("repeatAddAlias") get() = isRepeatAdd
        @JvmName("repeatAddAlias") set(value) { isRepeatAdd = value }
}
