package com.lorrenia.ktvlib.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.graphics.Typeface
import com.lorrenia.quasato.general.bean.UserInfoExtraBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

/** A chat text for a room row: each "@name" of a mentioned user is set in bold. */
fun String?.toKtvTextSpan(mentioned: List<UserInfo>?): CharSequence {
    val text = this ?: ""
    if (mentioned.isNullOrEmpty()) return text
    val span = SpannableString(text)
    for (user in mentioned) {
        val name = user.nickName ?: continue
        var start = text.indexOf("@$name")
        while (start >= 0) {
            span.setSpan(StyleSpan(Typeface.BOLD), start, start + name.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf("@$name", start + name.length + 1)
        }
    }
    return span
}

/** The avatar pendant's image, the badge drawn around a room user's avatar. */
fun UserInfoExtraBean.toKtvUserIconRes(): String? = portraitPendantInfo?.url

/** The avatar pendant's kind (still or animated). */
fun UserInfoExtraBean.toKtvUserBadgeRes(): Int? = portraitPendantInfo?.type
