/*
 * Binds one rules entry to a title view and a body text view.
 */
package com.lorrenia.voicex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.ktvlib.R
import com.smilehacker.lego.LegoComponent

/** The rules text row of the rules dialog: title (hidden when null) and text. */
class RankRuleItem : LegoComponent<RankRuleItem.RankRuleViewHolder, RankRuleItem.RankRuleItemData>() {

    override fun getViewHolder(parent: ViewGroup): RankRuleViewHolder {
        return RankRuleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank_rule_text, parent, false))
    }

    override fun onBindData(holder: RankRuleViewHolder, item: RankRuleItemData) {
        holder.tvTitle.text = item.title
        // A null title and an empty title both hide the title view; the text is still assigned, so
        // any earlier title is cleared.
        holder.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        // rules is non-null, so the body always gets a string, even an empty one.
        holder.tvContent.text = item.rules
    }

    class RankRuleViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val tvTitle: TextView = root.findViewById(R.id.tv_rule_title)
        val tvContent: TextView = root.findViewById(R.id.tv_rule_content)
    }

    class RankRuleItemData(val rules: String, val title: String?)
}
