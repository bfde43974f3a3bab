/*
 * Gives RecyclerViewHelper a second name; both refer to the same object.
 */
package com.lorrenia.common.view.recyclerview.util

typealias RecyclerViewUtils = com.lorrenia.common.view.recyclerview.helper.RecyclerViewHelper
