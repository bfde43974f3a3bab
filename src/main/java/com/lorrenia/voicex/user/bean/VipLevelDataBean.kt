package com.lorrenia.voicex.user.bean

/** The VIP page's data: level, points (preExp is the current level's threshold), today's points and privileges. */
class VipLevelDataBean {
    var crtLevel: Int = 0
    var nextLevel: Int = 0
    var isMaxLevel: Boolean = false
    var isShowExclusiveService: Boolean = false
    var crtLevelExp: Int = 0
    var nextLevelExp: Int = 0
    var preExp: Int = 0
    var todayExp: Int = 0
    var expGuide: String? = null
    var privilegeList: List<VipPrivilegeBean>? = null
}
