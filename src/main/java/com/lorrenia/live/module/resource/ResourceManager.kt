package com.lorrenia.live.module.resource

/** The room resources; a [Listener] is told when one is ready to use. */
object ResourceManager {
    interface Listener {
        fun onEntityReady(entity: ResourceEntity)
    }
}
