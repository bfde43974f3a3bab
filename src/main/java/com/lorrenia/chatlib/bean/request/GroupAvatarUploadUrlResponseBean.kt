package com.lorrenia.chatlib.bean.request

/**
 * Where a group's new avatar is uploaded.
 */
class GroupAvatarUploadUrlResponseBean(val uploadUrl: String)
