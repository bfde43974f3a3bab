package com.lorrenia.voicex.user.bean

/** One VIP privilege: level is the label of the level that grants it. */
class VipPrivilegeBean {
    var name: String? = null
    var icon: String? = null
    var level: String? = null
    var deepLink: String? = null
    var isEnable: Boolean = false
}
