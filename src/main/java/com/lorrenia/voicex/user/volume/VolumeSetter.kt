/*
 * Implementers receive a title bar alpha value to apply.
 */
package com.lorrenia.voicex.user.volume

interface VolumeSetter {

    fun setTitleBarAlpha(alpha: Float)

}
