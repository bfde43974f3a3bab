package com.lorrenia.voicex.user.bean

/**
 * One level reward. rewardType 0 shows a portrait image, others a landscape one; 100 marks the
 * fixed "unknown reward" cell. isUnLockLevel is true once the user reached unLockLevel.
 */
class TaskRewardItemData {
    var id: String? = null
    var rewardName: String? = null
    var rewardDescription: String? = null
    var rewardIcon: String? = null
    var rewardType: Int = 0
    var isUnLockLevel: Boolean = false
    var unLockLevel: Int = 0
    var rewardImage: String? = null
    var rewardImagePlaceholder: Int = 0
    var rewardImageLoadError: Int = 0
    var deeplink: String? = null
    var jumpBtnText: String? = null
}
