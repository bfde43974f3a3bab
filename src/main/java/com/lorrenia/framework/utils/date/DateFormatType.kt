package com.lorrenia.framework.utils.date

/** Date patterns used in keys and labels. */
enum class DateFormatType(val pattern: String) {
    YYYYMMDD("yyyyMMdd")
}
