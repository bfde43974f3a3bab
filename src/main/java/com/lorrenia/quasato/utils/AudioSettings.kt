package com.lorrenia.quasato.utils

/** The recording settings of the song being sung (the bit rate its data recommends). */
object AudioSettings {
    private var audioBitRate = 0

    @JvmStatic
    fun setAudioBitRate(rate: Int) {
        audioBitRate = rate
    }

    @JvmStatic
    fun getAudioBitRate(): Int = audioBitRate
}
