package com.lorrenia.live.manager

import com.lorrenia.live.GiftLoader
import com.lorrenia.live.LiveConfig
import com.lorrenia.live.module.effect.BubbleEffectManager

/** The live rooms' resources: [reload] fetches the gift list, seat emojis, bubbles and name highlights again. */
object LiveManager {
    @JvmStatic
    fun reload() {
        GiftLoader.load()
        LiveConfig.loadEmojis()
        BubbleEffectManager.getInstance().loadBubbles()
        BubbleEffectManager.getInstance().loadEffects()
    }
}
