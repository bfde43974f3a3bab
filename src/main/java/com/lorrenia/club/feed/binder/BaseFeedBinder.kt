package com.lorrenia.club.feed.binder

import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent

/**
 * Common supertype for the club feed binders. It declares no members of its own.
 */
abstract class BaseFeedBinder<V : RecyclerView.ViewHolder, M> : LegoComponent<V, M>()
