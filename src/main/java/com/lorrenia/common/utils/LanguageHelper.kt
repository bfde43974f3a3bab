/*
 * Keeps the supported content language codes with their display names. It answers, with a per-code
 * cache, whether a language can be shown. It applies a content language only when none is stored
 * yet, logging each outcome, and turns codes into Locale objects, adding a default country when
 * the code has none.
 */
package com.lorrenia.common.utils

import com.lorrenia.framework.App
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.locale.LocaleManager
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object LanguageHelper {

    /**
     * Keys are either a bare language ("ja") or language-region ("pt-BR"). They define what
     * applyLanguage accepts, and the value is stored as the shown name.
     */
    private val nativeNames: Map<String, String> by lazy {
        mapOf(//收敛语言支持,指定语言
            "en" to "English",
            "ar" to "\u0627\u0644\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629",
            "id" to "Bahasa Indonesia",
            "fr" to "Fran\u00e7ais",
            "es" to "Espa\u00f1ol",
            "ja" to "\u65e5\u672c\u8a9e",
            "ko" to "\ud55c\uad6d\uc5b4",
            "ms" to "Bahasa Melayu",
            "vi" to "Ti\u1ebfng Vi\u1ec7t",
            "de" to "Deutsch",
            "pt-BR" to "Portugu\u00eas",
            "da" to "Dansk",
            "zh-TW" to "\u7e41\u9ad4\u4e2d\u6587",
            "zh-CN" to "\u7b80\u4f53\u4e2d\u6587",
            "it" to "Italiano",
            "th" to "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22",
            "hi-IN" to "\u0939\u093f\u0928\u094d\u0926\u0940",
            "te-IN" to "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41",
            "ta-IN" to "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd",
            "bn-IN" to "\u09ac\u09be\u0982\u09b2\u09be",
            "kn-IN" to "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1",
            "ml-IN" to "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02",
            "mr-IN" to "\u092e\u0930\u093e\u0920\u0940",
            "pa-IN" to "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40",
            "gu-IN" to "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0",
            "as-IN" to "\u0985\u09b8\u09ae\u09c0\u09df\u09be",
            "or-IN" to "\u0b13\u0b21\u0b3c\u0b3f\u0b06",
            "bho-IN" to "\u092d\u094b\u091c\u092a\u0942\u0930\u0940",
            "hry-IN" to "\u0939\u0930\u093f\u092f\u093e\u0923\u0935\u0940",
            "raj-IN" to "\u0930\u093e\u091c\u0938\u094d\u0925\u093e\u0928\u0940",
            "ur-PK" to "\u0627\u0631\u062f\u0648",
            "pa-PK" to "\u067e\u0646\u062c\u0627\u0628\u06cc",
            "tl-PH" to "Tagalog",
            "ru-RU" to "\u0440\u0443\u0441\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u043a",
            "my-MM" to "\u1017\u1019\u102c"
        )
    }
    /**
     * Holds both true and false results, including those for unknown codes, so each code is
     * normally worked out once.
     */
    private val languageCache by lazy { ConcurrentHashMap<String, Boolean>() }
    /**
     * 判断是否支持当前语言
     */
    fun isLanguageSupported(languageCode: String): Boolean {
        if (languageCache.containsKey(languageCode)) {
            // Only Booleans are ever stored, so a present key never yields null here.
            return languageCache[languageCode]!!
        }
        val name = nativeNames[languageCode]
        name?.let {
            // 先处理特殊情况，就是这个比较狗血奇葩
            val isMatched = when (languageCode) {
                "pa-IN" -> matchesPendingPair()
                else -> ResourceUtils.canDisplay(name, name.trim())
            }
            languageCache[languageCode] = isMatched
            return isMatched
        }
        // Codes with no entry are cached as false, e.g. "pt" (only "pt-BR" is listed) or "zh".
        languageCache[languageCode] = false
        return false
    }

    /**
     * Fixed strings read only by matchesPendingPair.
     */
    private var pendingTagA: String =
        kotlin.run { "\u0a15\u0a3f\u0a30\u0a2a\u0a3e\u0a15\u0a30\u0a15\u0a47\u0a06\u0a2a\u0a23\u0a3e\u0a2b\u0a4b\u0a28\u0a28\u0a70\u0a2c\u0a30\u0a26\u0a30\u0a1c\u0a3c\u0a15\u0a30\u0a4b" }
    private var pendingTagB: String =
        kotlin.run { "\u0a2b\u0a4b\u0a28\u0a28\u0a70\u0a2c\u0a30\u0a28\u0a42\u0a70\u0a38\u0a3e\u0a08\u0a28\u0a05\u0a71\u0a2a\u0a15\u0a40\u0a24\u0a3e\u0a17\u0a3f\u0a06\u0a39\u0a48\u0a24\u0a41\u0a38\u0a40\u0a02" }

    fun matchesPendingPair(): Boolean {
        return ResourceUtils.canDisplay(pendingTagA, pendingTagB)
    }


    /**
     * Returns true only when the code is listed and no content language was stored before; null or
     * empty codes return false without logging. isLanguageSupported is not consulted.
     */
    fun applyLanguage(code: String?, resourcesOnly: Boolean = true): Boolean {
        // takeIf passes only a true result, so inside the block code is non-null and the !! below
        // cannot throw.
        code?.isNotEmpty().takeIf { it == true }?.also {
            // A stored choice is never overwritten here; the call only logs
            // already_have_content_language.
            if (AppSettings.contentLanguageCode.isEmpty()) {
                if (nativeNames.keys.contains(code!!)) {
                    AppSettings.contentLanguageCode = code
                    AppSettings.settingContentLanguageShowName = nativeNames.get(code) ?: ""
                    AnalyticsTracker.getInstance()
                        .logEvent("nux_language_apply_defer", MapUtils.of("result", "success", "code", code))
                    val locale = toLocale(code)
                    // resourcesOnly selects updateLocale; otherwise setLocale is used.
                    if (resourcesOnly) {
                        LocaleManager.updateLocale(App.INSTANCE, locale)
                    } else {
                        LocaleManager.setLocale(App.INSTANCE, locale)
                    }
                    return true
                } else {
                    AnalyticsTracker.getInstance()
                        .logEvent("nux_language_apply_defer", MapUtils.of("result", "not_support", "code", code))
                }
            } else {
                AnalyticsTracker.getInstance().logEvent(
                    "nux_language_apply_defer",
                    MapUtils.of("result", "already_have_content_language", "code", code)
                )
            }
        }
        return false
    }

    /**
     * Used only when the code carries no region; any language not listed, such as "bho" or "hi",
     * maps to "IN".
     */
    private fun defaultCountry(language: String): String =
        when (language) {
            "en" -> "US"
            "ms" -> "MY"
            "id" -> "ID"
            "fr" -> "FR"
            "es" -> "AR"
            "ar" -> "SA"
            "ja" -> "JP"
            "ko" -> "KR"
            "vi" -> "VN"
            "de" -> "DE"
            "pt" -> "BR"
            "ru" -> "RU"
            "it" -> "IT"
            "th" -> "TH"
            "zh" -> "TW"
            "da" -> "DK"
            "tl" -> "PH"
            "my" -> "MM"
            else -> "IN"
        }

    /**
     * Splits at the first hyphen: "pt-BR" gives pt/BR, "ja" gives ja plus the default JP, and
     * "en-" gives en plus the default US.
     */
    fun toLocale(code: String): Locale {
        val lang = code.substringBefore("-", code)
        var country = code.substringAfter("-", "")
        if (country.isEmpty()) {
            country = defaultCountry(language = lang)
        }
        // defaultCountry never returns empty, so the system default is used only when the language
        // part is empty, as for "-US".
        return if (lang.isEmpty() || country.isEmpty()) Locale.getDefault() else Locale(lang, country)
    }
}
