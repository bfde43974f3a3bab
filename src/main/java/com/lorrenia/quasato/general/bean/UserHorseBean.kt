package com.lorrenia.quasato.general.bean

/** The user's ride (horse): the server's reply, and the data a room message broadcasts of it. */
class UserHorseBean {
    var user_horse: UserHorseData? = null

    class UserHorseData {
        @JvmField var horse_id: String? = null
        @JvmField var nick: String? = null
        @JvmField var portrait: String? = null
        @JvmField var start_time: String? = null
        @JvmField var end_time: String? = null
    }
}
