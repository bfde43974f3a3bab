package com.lorrenia.live.manager

import com.lorrenia.live.GiftLoader
import com.lorrenia.live.module.effect.BubbleEffectManager

/** The live rooms' resources: [reload] fetches the gift list, bubbles and name highlights again. */
object LiveManager {
    @JvmStatic
    fun reload() {
        GiftLoader.load()
        BubbleEffectManager.getInstance().loadBubbles()
        BubbleEffectManager.getInstance().loadEffects()
    }
}
