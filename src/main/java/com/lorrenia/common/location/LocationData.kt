package com.lorrenia.common.location

/** One position fix. */
class LocationData(val latitude: Double, val longitude: Double)
