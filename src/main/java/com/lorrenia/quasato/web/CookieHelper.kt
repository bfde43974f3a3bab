/*
 * Wraps the platform CookieManager for web views. It turns third-party cookies on or off from
 * Lollipop onwards, and writes name/value cookies for a URL, then persists them with
 * CookieSyncManager on older releases or with flush on newer ones.
 */
package com.lorrenia.quasato.web

import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import com.lorrenia.quasato.QuasaToApplication

internal object CookieHelper {
  private val cookieManager: CookieManager by lazy { CookieManager.getInstance() }

  init {
    CookieSyncManager.createInstance(QuasaToApplication.getAppContext())
  }

  fun setThirdPartyCookies(webView: WebView, enabled: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cookieManager.setAcceptThirdPartyCookies(webView, enabled)
    }
  }

  /**
   * params alternate name and value and need an even count: ("a", 1, "b", 2) sets "a=1;" and
   * "b=2;" on url.
   */
  fun setCookies(url: String, vararg params: Any) {
    (params.indices step 2).forEach {
      cookieManager.setCookie(url, "${params[it]}=${params[it + 1]};")
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.getInstance().sync()
    } else {
      cookieManager.flush()
    }
  }
}
