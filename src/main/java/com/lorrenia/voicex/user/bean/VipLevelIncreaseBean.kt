package com.lorrenia.voicex.user.bean

/** A VIP level-up message: the new level and its privileges; callBack acknowledges it. */
class VipLevelIncreaseBean {
    var msgId: Int = 0
    var crtLevel: Int = 0
    var datas: List<VipPrivilegeBean> = emptyList()
    var callBack: String? = null
}
