/*
 * Both overloads set this TextView's text color from the given color resource, which ResourceUtils
 * resolves to a color value.
 */
package com.lorrenia.voicex.user.color

import android.widget.TextView
import androidx.annotation.ColorRes
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.user.model.UserModel

fun TextView.setUserNameColor(userModel: UserModel, @ColorRes colorRes: Int) {
    setTextColor(ResourceUtils.getColor(colorRes))
}

fun TextView.setUserNameColor(value: Int, @ColorRes colorRes: Int) {
    setTextColor(ResourceUtils.getColor(colorRes))
}
