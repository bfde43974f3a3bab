/*
 * Resource listener that, when a resource entity with a non-empty sound path is ready, passes that
 * path to the party chat stream controller as its audio file.
 */
package com.lorrenia.ktvlib.fragment

import android.text.TextUtils
import com.lorrenia.ktvlib.chatstream.PartyMultiChatStreamController
import com.lorrenia.live.module.resource.ResourceEntity
import com.lorrenia.live.module.resource.ResourceManager

private object SoundPathPlayer : ResourceManager.Listener {
    override fun onEntityReady(entity: ResourceEntity) {
        if (!TextUtils.isEmpty(entity.soundPath)) {
            val path = entity.soundPath
            PartyMultiChatStreamController.setAudioFile(path!!)
        }
    }
}
