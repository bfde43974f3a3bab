/*
 * Event data for a logout: the user, token, token secret, account type and logoutAll flag.
 */
package com.lorrenia.quasato.user.model

data class LogoutEvent(val user: UserModel? = null,
                  val accessToken: String? = null,
                  val oauthTokenSecret:String? = null,
                  val accountType:Int? = null,
                  // 是否是登出所用账号
                  val logoutAll: Boolean)
