package com.lorrenia.quasato.nativead.bean

import android.view.View

/**
 * Stand-in of the ad service's native ad (the ad SDK can't be had here): the ad's rendered view.
 * The stand-in serves no ad, so none is ever made.
 */
class NativeAdBean(val adView: View?)
