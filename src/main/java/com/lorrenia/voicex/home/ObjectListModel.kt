/*
 * Binds a ListDataSource of untyped items to BaseListModel, passing an identity lambda and null as
 * its third argument.
 */
package com.lorrenia.voicex.home

import com.lorrenia.quasato.general.model.BaseListModel
import com.lorrenia.quasato.general.base.ListDataSource

class ObjectListModel(dataSource: ListDataSource<Any>) :
    BaseListModel<Any, Any>(dataSource, { it }, null)
