/*
 * Implementers report the current title bar alpha as a float.
 */
package com.lorrenia.voicex.user.volume

interface VolumeGetter {

    fun getTitleBarAlpha(): Float

}
