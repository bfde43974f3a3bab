/*
 * Marker interface letting the user search presenter target this list screen.
 */
package com.lorrenia.club.search

import com.lorrenia.quasato.general.base.BaseListView

interface ClubSearchUserView : BaseListView
