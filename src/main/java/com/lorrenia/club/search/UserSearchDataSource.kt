/*
 * Supplies paged user search results. A manual fetch searches by the keyword in the first vararg,
 * and any other fetch asks for more results using param.
 */
package com.lorrenia.club.search

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.base.ListDataSource
import com.lorrenia.quasato.general.base.PagedResult
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable

class UserSearchDataSource : ListDataSource<UserModel> {

    override fun fetchUsers(manual: Boolean, param: String?, vararg params: Any?): Observable<PagedResult<UserModel>> {
        return if (manual) {
            // A missing or non-String first argument yields a null keyword.
            val keyword = params.getOrNull(0) as? String
            QuasaToApplication.getApplicationComponent().httpClient.searchClubUser(keyword)
        } else {
            QuasaToApplication.getApplicationComponent().httpClient.searchMoreClubUser(param)
        }
    }
}
