package com.lorrenia.quasato.push

import android.widget.CompoundButton

/**
 * What the "forbidden" dialog body shows (ForbiddenDialogView): up to three image URLs, a title,
 * the checkbox state, the count of messages missed and the pattern the count is formatted into.
 */
class ForbiddenDialogBean(
    var firstImage: String? = null,
    var secondImage: String? = null,
    var thirdImage: String? = null,
    var title: String? = null,
    var checked: Boolean = false,
    var count: Int = 0,
    var pattern: String? = null
)

/** Keeps the dialog's checkbox state in its bean. */
class ForbiddenDialogCheckedChangeListener(private val bean: ForbiddenDialogBean) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        bean.checked = isChecked
    }
}

/** Puts a value into a pattern with one "%s"; without a pattern the value alone. */
object MessageFormatter {
    @JvmStatic
    fun format(pattern: String?, value: String): String =
        if (pattern.isNullOrEmpty()) value else String.format(pattern, value)
}
