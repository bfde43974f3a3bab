/*
 * Base for user search presenters: it binds the list presenter to a new UserSearchDataSource, an
 * identity item mapping and ClubSearchUserView, and subclasses define search.
 */
package com.lorrenia.club.search

import com.lorrenia.quasato.general.base.BaseListPresenter
import com.lorrenia.quasato.user.model.UserModel

abstract class UserSearchPresenter : BaseListPresenter<UserModel, ClubSearchUserView>(UserSearchDataSource(), { it }, null) {

    override fun getViewClass(): Class<ClubSearchUserView> = ClubSearchUserView::class.java

    abstract fun search(keyword: String)
}
