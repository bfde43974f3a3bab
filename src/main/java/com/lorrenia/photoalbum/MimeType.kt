package com.lorrenia.photoalbum

/**
 * Media types the album can show; a filter lists the ones it applies to.
 */
enum class MimeType(val mimeTypeName: String) {
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    TS("video/mp2ts"),
    AVI("video/avi");

    companion object {
        @JvmStatic
        fun ofVideo(): Set<MimeType> = setOf(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI)
    }
}
