package com.lorrenia.framework.utils.date

/** Date patterns for SimpleDateFormat. */
enum class DateFormatPattern(val value: String) {
    YYYY_MM_DD("yyyy-MM-dd")
}
