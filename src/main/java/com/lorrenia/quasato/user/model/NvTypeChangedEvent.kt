/*
 * Event carrying the new nvType value after it changes.
 */
package com.lorrenia.quasato.user.model

data class NvTypeChangedEvent(
        val nvType: Int
)
