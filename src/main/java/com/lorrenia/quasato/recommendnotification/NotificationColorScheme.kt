package com.lorrenia.quasato.recommendnotification

import com.lorrenia.quasato.R

/** Colour resources of a custom notification view: title, content and background. */
interface NotificationColorScheme {
    fun getTitleColor(): Int
    fun getContentColor(): Int
    fun getBackgroundColor(): Int
}

/** The light system theme. */
class LightColorScheme : NotificationColorScheme {
    override fun getTitleColor() = R.color.push_light_title
    override fun getContentColor() = R.color.push_light_content
    override fun getBackgroundColor() = R.color.push_light_background
}

/** The dark system theme. */
class DarkColorScheme : NotificationColorScheme {
    override fun getTitleColor() = R.color.push_dark_title
    override fun getContentColor() = R.color.push_dark_content
    override fun getBackgroundColor() = R.color.push_dark_background
}

/** Vendor shades that draw their own background: dark text on a transparent view. */
class CustomRomColorScheme : NotificationColorScheme {
    override fun getTitleColor() = R.color.push_light_title
    override fun getContentColor() = R.color.push_light_content
    override fun getBackgroundColor() = R.color.push_custom_rom_background
}
