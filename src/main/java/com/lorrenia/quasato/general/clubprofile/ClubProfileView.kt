/*
 * What the club profile presenter can show: the user, a network failure, or a prompt to reload.
 */
package com.lorrenia.quasato.general.clubprofile

import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.quasato.user.model.UserModel

interface ClubProfileView : BaseDetailCallback {
    fun showUserInfo(user: UserModel?)
    fun showNetworkError()
    fun showReloadPrompt()
}
