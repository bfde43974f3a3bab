/*
 * Shows a category header with a name and a "more" view. Tapping "more" routes by the category's
 * type. Types 0, 1 and 2 start fixed screens through KtvLauncher. Any other type first runs a
 * login check and opens the category's deeplink only when that check emits true. The result of the
 * check is handled by a small Consumer that keeps the holder and the item.
 */
package com.lorrenia.voicex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.ext.ViewFinder
import com.lorrenia.ktvlib.KtvLauncher
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.user.UserConstants
import com.lorrenia.quasato.user.login.LoginChecker
import com.lorrenia.voicex.bean.RelatedFeedCategory
import io.reactivex.functions.Consumer

class RelatedFeedCategoryAdapter: LegoComponent<RelatedFeedCategoryAdapter.CategoryViewHolder, RelatedFeedCategory>() {
    override fun onBindData(holder: CategoryViewHolder, item: RelatedFeedCategory) {
        with(holder) {
            // The listener is replaced on every bind so that it captures the item now shown by
            // this recycled holder.
            categoryMore.setOnClickListener {
                openCategory(item, this)
            }
            categoryName.text = item.name
        }
    }

    override fun getViewHolder(vp: ViewGroup): CategoryViewHolder {
        val root = LayoutInflater.from(vp.context)
            .inflate(R.layout.item_related_feed_category, vp, false)
        return CategoryViewHolder(root)
    }

    /**
     * The holder is passed rather than a context so the context comes from the view the user
     * tapped.
     */
    private fun openCategory(item: RelatedFeedCategory, holder: CategoryViewHolder) {
        val context = holder.itemView.context
        // Types 0, 1 and 2 open fixed tabs of the rooms home with no login check, and their deeplink is ignored.
        when (item.type) {
            0 -> {
                KtvLauncher.launchFirstCategory(context)
            }
            1 -> {
                KtvLauncher.launchSecondCategory(context)
            }
            2 -> {
                KtvLauncher.launchThirdCategory(context)
            }
            else -> {
                // other categories open their deeplink once the user is logged in
                LoginChecker(context)
                        .checkLogin(false, UserConstants.LOGIN_SOURCE)
                        .subscribe(CategoryOpenCallback(holder, item))
            }
        }
    }

    class CategoryViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val categoryName: TextView by ViewFinder.bindView(this, R.id.category_name)
        val categoryMore: TextView by ViewFinder.bindView(this, R.id.category_more)
    }

    /**
     * This is the onNext handler for the login check. It keeps the holder and item and reads the
     * context only when the result arrives.
     */
    private class CategoryOpenCallback(
            private val holder: CategoryViewHolder,
            private val item: RelatedFeedCategory
    ) : Consumer<Boolean> {
        override fun accept(it: Boolean) {
            // Only true passes, so a false result from the login check opens nothing.
            it.takeIf { it == true }?.let {
                val context = holder.itemView.context
                Router.open(context, item.deeplink)
            }
        }
    }
}
