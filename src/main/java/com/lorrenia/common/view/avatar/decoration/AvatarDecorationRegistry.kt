package com.lorrenia.common.view.avatar.decoration

/** The avatar decorations by the id a user record names (decorationId). */
object AvatarDecorationRegistry {
    private val decorations = HashMap<Int, AvatarDecoration>()

    fun register(id: Int, decoration: AvatarDecoration) {
        decorations[id] = decoration
    }

    fun get(id: Int): AvatarDecoration? = decorations[id]
}
