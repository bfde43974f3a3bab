package com.lorrenia.chatlib.bean.request

/**
 * A change to a group's detail: a new name, whether the avatar was uploaded, a new notice; null
 * leaves a field as it is.
 */
class UpdateGroupInfoRequest(val name: String?, val avatarUploaded: Boolean, val notice: String?)
