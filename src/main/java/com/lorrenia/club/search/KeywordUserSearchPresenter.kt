/*
 * Searches by reloading the list data with the keyword and a true flag.
 */
package com.lorrenia.club.search

class KeywordUserSearchPresenter : UserSearchPresenter() {
    override fun search(keyword: String) {
        loadData(true, keyword)
    }

}
